/*
 * Forwards every read to the primary stream when active is 0 and to the secondary stream for any
 * other value, passing through the delegate's result, including -1 at end of stream.
 */
package WeltaTra;

import java.io.IOException;
import java.io.InputStream;

public class SwitchingInputStream extends InputStream {

	private InputStream source;
	private int active;
	private InputStream primaryStream;
	private InputStream secondaryStream;
	private boolean closeSource;

	@Override
	public int read() throws IOException {
		int byteOfData = 0;

		if (active == 0)
			byteOfData = primaryStream.read();
		else
			byteOfData = secondaryStream.read();

		return byteOfData;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int bytesRead = 0;

		if (active == 0)
			bytesRead = primaryStream.read(buffer, offset, length);
		else
			bytesRead = secondaryStream.read(buffer, offset, length);

		return bytesRead;
	}

	@Override
	public void close() {
		if (closeSource) {
			try {
				source.close();
			} catch (IOException cause) {
				throw new StreamException(cause);
			}
		}
	}
}
