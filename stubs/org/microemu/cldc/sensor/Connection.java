/*
 * Stand-in accelerometer for MicroEmulator, which has no sensors: Connector.open("sensor:...") loads
 * this class. Once a listener is set, each line of three numbers "x y z" on the emulator's standard
 * input is one sample, handed to the listener as three channels.
 */
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection {

    private volatile boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    /**
     * bufferSize is ignored: each line gives one sample per channel, unlike JSR 256, which buffers
     * bufferSize samples.
     */
    public void setDataListener(final DataListener listener, int bufferSize) {
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Thread reader = new Thread("accelerometer") {
            public void run() {
                try {
                    String line;
                    while (!closed && (line = in.readLine()) != null) {
                        StringTokenizer axes = new StringTokenizer(line);
                        if (axes.countTokens() != 3) {
                            continue;
                        }
                        Data[] data = new Data[3];
                        for (int i = 0; i < 3; i++) {
                            data[i] = channel(Double.parseDouble(axes.nextToken()));
                        }
                        listener.dataReceived(Connection.this, data, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private static Data channel(final double value) {
        return new Data() {
            public double[] getDoubleValues() {
                return new double[] { value };
            }
        };
    }

    public void close() {
        closed = true;
    }
}
