package amazon.fluid;

/**
 * Holds only the library version code; the private constructor blocks instances.
 */
final class Version {

    /**
     * The dot-separated numeric code representing the version of the Fluid library.
     */
    private static final String FLUID_VERSION_CODE = "24.203330.0";

    private Version() {
        // Not instantiable.
    }

}
