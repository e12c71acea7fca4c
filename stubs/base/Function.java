/* Stand-in for the collection library's shrunk Function (base): one input to one output. */
package base;

public interface Function {
    Object apply(Object input);
}
