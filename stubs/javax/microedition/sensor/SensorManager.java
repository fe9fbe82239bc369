/*
 * Stand-in for the Mobile Sensor API (JSR 256), which MicroEmulator does not have: the phone has one
 * sensor, an accelerometer that the emulator reads from its standard input
 * (org.microemu.cldc.sensor.Connection).
 */
package javax.microedition.sensor;

public final class SensorManager {

    private SensorManager() {
    }

    /**
     * @return the accelerometer when acceleration in the user context is asked for, else none; a phone
     *         without one (the system property accelerometer set to "absent") has none at all
     */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        // Null matches nothing here, unlike JSR 256, where it means any.
        if (!"acceleration".equals(quantity) || !"user".equals(contextType)
                || "absent".equals(System.getProperty("accelerometer"))) {
            return new SensorInfo[0];
        }
        final String url = "sensor:" + quantity + ";contextType=" + contextType;
        return new SensorInfo[] { new SensorInfo() {
            public String getUrl() {
                return url;
            }
        } };
    }
}
