/*
 * Checks the package's own Optional type, not java.util.Optional. A present value reaches both
 * ifPresent and for-each, an absent one reaches neither and gives an empty iterator, and get on an
 * absent value throws UnsupportedOperationException.
 */
package util.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OptionalTest {

    @Test
    public void valueIsGivenByGetIfPresentAndIterationAndAbsenceByNone() {
        List<String> seen = new ArrayList<>();
        Optional<String> some = Optional.of("a");
        some.ifPresent(seen::add);
        for (String value : Optional.ofNullable("b")) seen.add(value);
        Optional.<String>empty().ifPresent(seen::add);
        // ofNullable(null) behaves as none, so this loop body never runs.
        for (String value : Optional.<String>ofNullable(null)) seen.add(value);
        assertEquals("a", some.get());
        assertEquals(List.of("a", "b"), seen);
        assertFalse(Optional.ofNullable(null).iterator().hasNext());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void getOnNoneThrows() {
        Optional.ofNullable(null).get();
    }
}
