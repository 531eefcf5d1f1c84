/*
 * Converts between dotted object-identifier text and DER content octets. Each arc is written in
 * base 128, most significant group first, with the high bit set on every byte except the arc's
 * last. The result is then wrapped under tag 6. decode reverses this by accumulating 7-bit groups.
 */
package WeltaTra;

/**
 * An OBJECT IDENTIFIER in dotted form ("1.2.840.113549.1.7.2").
 */
class Asn1ObjectId extends EncodedValue {
   String oid;

   public Asn1ObjectId() {
      this.tag = 6;
   }

   @Override
   public void encode(Asn1Writer os) {
      String[] arcs = this.oid.split("\\.");
      Asn1Writer bytes = new Asn1Writer();
      for (int i = 1; i < arcs.length; i++) {
         // the first two arcs share one subidentifier
         long arc = i == 1 ? Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]) : Long.parseLong(arcs[i]);
         // The shift starts at the highest multiple of 7 at or below the top set bit, and arc | 1
         // gives a zero arc one byte. For example, 840 is written as 0x86 0x48.
         for (int shift = (63 - Long.numberOfLeadingZeros(arc | 1)) / 7 * 7; shift >= 0; shift -= 7) {
            bytes.write((int) (arc >>> shift) & 127 | (shift > 0 ? 128 : 0));
         }
      }
      bytes.wrapTag(this.tag);
      os.write(bytes.toByteArray());
   }

   @Override
   protected void decode() {
      StringBuilder text = new StringBuilder();
      long arc = 0;
      for (int i = 0; i < this.length; i++) {
         arc = arc << 7 | this.content[i] & 127;
         // A byte with the high bit clear ends the current arc.
         if (this.content[i] >= 0) {
            if (text.length() == 0) {
               // The first arc is capped at 2: 42 decodes to 1.2, and 120 decodes to 2.40.
               long first = Math.min(arc / 40, 2);
               text.append(first).append('.').append(arc - first * 40);
            } else {
               text.append('.').append(arc);
            }
            arc = 0;
         }
      }
      this.oid = text.toString();
   }
}
