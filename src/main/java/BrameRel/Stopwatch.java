/*
 * Measures whole seconds since the last start() call; each read stores the raw millisecond gap
 * first.
 */
package BrameRel;

public final class Stopwatch
{
    private long startTime;
    private long elapsedMillis;
    
    public final void start() {
        this.startTime = System.currentTimeMillis();
    }
    
    public final int getElapsedSeconds() {
        this.elapsedMillis = System.currentTimeMillis() - this.startTime;
        // Integer division truncates, so 2999 ms gives 2.
        return (int)(this.elapsedMillis / 1000L);
    }
}
