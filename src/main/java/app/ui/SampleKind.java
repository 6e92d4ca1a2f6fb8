/*
 * Two kinds; parse needs the exact constant name and throws for any other.
 */
package app.ui;

public enum SampleKind {
  SAMPLE, EMPTY; 
  public static SampleKind[] getValues () {
      return SampleKind.values().clone();
  }
  public static SampleKind parse (String value) {
      return Enum.valueOf(SampleKind.class, value);
  }
}
