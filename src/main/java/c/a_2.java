package c;

/**
 * Build info the SDK logs beside its version: the build's mark code (none is given to this build).
 */
public class a_2
{
    public static final String a = "";
}
