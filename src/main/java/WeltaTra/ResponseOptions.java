package WeltaTra;

import java.io.OutputStream;

/** Where ResponseHandler.execute copies a successful answer's body (null: to the request's output stream). */
class ResponseOptions {
	OutputStream output;

	public void setOutput(OutputStream output) {
		this.output = output;
	}
}
