/*
 * Callback interface that receives one key string and one value string per call.
 */
package WeltaTra;

interface NameValueSink {
	void accept(String k, String v);
}
