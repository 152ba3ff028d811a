/*
 * Declares an empty public class with no fields or methods.
 */
package pelrafen.tool.instasave.analytics;

public class AnalyticsStub {
}
