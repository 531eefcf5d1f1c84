/*
 * Carries the mutable state of one stream session in public fields, plus two private queues, tags
 * and packet items, that are read from the front and removed one entry at a time. Changes to both
 * queues lock on the instance, while the peek and count methods read without locking. close
 * releases the attached streams and detaches them.
 */
package WeltaTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class StreamState {

	public int kind = 0;
	public int subKind = 0;
	public String name = "";
	public String label = "";
	public byte[] data = null;
	public int length = 0;
	public long offset = 0;
	public long position = 0;
	public long limit = 0;
	public long mark = 0;
	public int level = 0;
	public int depth = 0;
	public byte[] key = null;
	public boolean closeOnFinish = true;

	public boolean compressed = false;
	public boolean encrypted = false;
	public boolean checksum = true;
	public boolean verified = false;
	public boolean finished = false;
	public boolean aborted = false;
	public boolean ready = false;
	public boolean strict = false;

	public int version = 3;
	public int count = 0;
	public int width = 8;
	public int index = 0;
	public int size = 0;
	public int pending = 0;
	public long total = 0;
	public long counter = 0;
	public String text = "";
	public String prefix = "";
	public String suffix = "";
	public String host = "";
	public String user = "";
	public String password = "";
	public OutputStream outputStream = null;
	public InputStream inputStream = null;
	public byte[] iv = null;
	public byte[] sessionKey = null;
	public byte[] hash = null;
	public CipherState cipherState = null;
	public Session session = null;
	public Vector extensions = new Vector();
	public StreamException exception = null;
	private Vector tags = new Vector();
	private Vector items = new Vector();

	public boolean containsTag(int tag) {
		// The int is boxed, so matching uses Integer equality.
		return tags.contains(tag);
	}

	public void pushItem(Packet item) {
		synchronized(this) {
			VectorUtil.push(item, items);
		}
	}

	public Packet firstItem() {
		// Vector.elementAt throws on an empty queue, so itemCount should be checked first.
		return (Packet) items.elementAt(0);
	}

	public void removeFirstItem() {
		synchronized(this) {
			items.removeElementAt(0);
		}
	}

	public int itemCount() {
		return items.size();
	}

	public void addTag(int tag) {
		synchronized(this) {
			tags.addElement(tag);
		}
	}

	public int firstTag() {
		return ((Integer) tags.elementAt(0)).intValue();
	}

	public void removeFirstTag() {
		synchronized(this) {
			tags.removeElementAt(0);
		}
	}

	public int tagCount() {
		return tags.size();
	}

	public void close() {
		if (outputStream != null) {
			try {
				// Flushing comes before closing so buffered output is written even when
				// closeOnFinish leaves the stream open; IO errors here are ignored.
				outputStream.flush();
			} catch (IOException e) {
				
			}

			if (closeOnFinish) {
				try {
					outputStream.close();
				} catch (IOException e) {
					
				}
			}
			// Clearing the reference makes a second close do nothing; with closeOnFinish false the
			// stream is detached but left open.
			outputStream = null;
		}

		if (inputStream != null) {
			if (closeOnFinish) {
				try {
					inputStream.close();
				} catch (IOException e) {
					
				}
			}
			inputStream = null;
		}
	}
}
