package amazon.fluid.motion;

/**
 * Gives the start delay, in milliseconds, of the animator at a position in a sequence.
 */
interface DelayGenerator {
    int getStartDelay(int index);
}
