/*
 * Functional contract that maps two input strings to one output string.
 */
package WeltaTra;

public interface StringTransformer {
   String transform(String first, String second);
}
