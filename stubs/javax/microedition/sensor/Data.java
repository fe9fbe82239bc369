/*
 * Stand-in for the Mobile Sensor API (JSR 256): the samples of one channel.
 */
package javax.microedition.sensor;

public interface Data {

    double[] getDoubleValues();
}
