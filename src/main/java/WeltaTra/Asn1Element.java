package WeltaTra;

import java.util.Arrays;

/**
 * One DER element: tag, length and content octets. A constructed element names its parts in order
 * (parts()); any other element keeps its content octets as they are and writes them back unchanged.
 */
class Asn1Element {
   int tag;
   boolean parsed;
   boolean optional;
   boolean included = true;
   byte[] content = new byte[0];
   int length;
   int end;

   public Asn1Element() {
   }

   // a tag below 0 takes an element of any tag
   public Asn1Element(int tag) {
      this.tag = tag;
   }

   public void setOptional(boolean optional) {
      this.optional = optional;
   }

   public void setIncluded(boolean included) {
      this.included = included;
   }

   public void decode(byte[] data) {
      this.decode(data, 0);
   }

   // returns the offset after the element, or where decoding stopped; parsed tells which
   public int decode(byte[] data, int offset) {
      this.parsed = false;
      this.included = false;
      if (offset + 2 > data.length || this.tag >= 0 && (data[offset] & 255) != this.tag) {
         return offset;
      }
      int pos = offset + 1;
      int len = data[pos++] & 255;
      if (len > 128 && len <= 131 && pos + len - 128 <= data.length) {
         int count = len - 128;
         len = 0;
         while (count-- > 0) {
            len = len << 8 | data[pos++] & 255;
         }
      } else if (len >= 128) {
         return offset;
      }
      if (len > data.length - pos) {
         return offset;
      }
      this.tag = data[offset] & 255;
      this.included = true;
      this.end = pos + len;
      // the body sees the data up to its end only, so no part reads past it
      return this.decodeBody(this.end == data.length ? data : Arrays.copyOf(data, this.end), pos);
   }

   protected int decodeBody(byte[] data, int firstByte) {
      Asn1Element[] parts = this.parts();
      if (parts == null) {
         this.length = this.end - firstByte;
         this.content = Arrays.copyOfRange(data, firstByte, this.end);
         return this.finishDecode(data, this.end);
      }
      for (Asn1Element part : parts) {
         firstByte = part.decode(data, firstByte);
         // an optional part may be absent, not broken
         if (!part.parsed && (part.included || !part.optional)) {
            return firstByte;
         }
      }
      return this.finishDecode(data, firstByte);
   }

   // the element is parsed when its parts took up its content exactly
   protected int finishDecode(byte[] data, int offset) {
      this.parsed = offset == this.end;
      return offset;
   }

   public void encode(Asn1Writer os) throws CertificateException {
      Asn1Writer bytes = new Asn1Writer();
      Asn1Element[] parts = this.parts();
      if (parts == null) {
         bytes.writeRaw(this.content);
      } else {
         for (Asn1Element part : parts) {
            if (part.included) {
               part.encode(bytes);
            }
         }
      }
      bytes.wrapTag(this.tag);
      os.write(bytes.toByteArray());
   }

   // the parts of a constructed element in order; null for an element kept as its content octets
   protected Asn1Element[] parts() {
      return null;
   }
}
