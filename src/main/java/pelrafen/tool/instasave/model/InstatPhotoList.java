/*
 * Wraps a public, mutable list of InstaPhoto items that starts as null.
 */
package pelrafen.tool.instasave.model;

import java.util.ArrayList;

public class InstatPhotoList {
    public ArrayList<InstaPhoto> list;
}
