/*
 * Declares the start, per-step and stop operations of a game loop.
 */
package base;

public interface GameCycle {
    void run();

    void sessionStep();

    void stop();
}
