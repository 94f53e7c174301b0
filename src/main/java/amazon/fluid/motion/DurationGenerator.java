package amazon.fluid.motion;

/**
 * Gives the duration, in milliseconds, of the animator at a position in a sequence.
 */
interface DurationGenerator {
    int getDuration(int index);
}
