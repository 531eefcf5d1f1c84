package WeltaTra;

// The Signature element of an XML Signature
class SignatureDocument {
	private SignedInfo signedInfo;

	public void setSignature(SignedInfo signedInfo) {
		this.signedInfo = signedInfo;
	}

	public String toString() {
		return "<ds:Signature xmlns:ds=\"" + SignedInfo.DSIG + "\">" + signedInfo + "</ds:Signature>";
	}
}
