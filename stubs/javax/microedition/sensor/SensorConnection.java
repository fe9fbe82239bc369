/*
 * Stand-in for the Mobile Sensor API (JSR 256): an open sensor.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {

    /** Starts delivering samples to the listener, bufferSize samples at a time. */
    void setDataListener(DataListener listener, int bufferSize);
}
