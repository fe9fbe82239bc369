/*
 * Stand-in for the Mobile Sensor API (JSR 256): what a sensor found by SensorManager tells.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    /** @return the URL that Connector.open takes to open the sensor */
    String getUrl();
}
