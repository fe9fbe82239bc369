/*
 * Stand-in for the Mobile Sensor API (JSR 256): receives a sensor's samples.
 */
package javax.microedition.sensor;

public interface DataListener {

    /** @param data one entry per channel of the sensor */
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
