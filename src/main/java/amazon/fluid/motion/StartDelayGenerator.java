package amazon.fluid.motion;

/**
 * Gives the start delay, in milliseconds, of an animator that follows the given stagger level.
 */
interface StartDelayGenerator {
    int getStartDelay(int staggerLevel);
}
