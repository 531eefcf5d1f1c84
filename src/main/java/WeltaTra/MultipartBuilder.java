package WeltaTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** A multipart/form-data body (a GraphQL upload: the query, its variables, the map and the file): text, stream or file parts. */
class MultipartBuilder {
  private final String boundary = "----WeltaTra" + Long.toHexString(System.nanoTime());
  private final ArrayList<Part> parts = new ArrayList<>();

  /** A part: its field name, its file name (none for text), its content. */
  static class Part {
    private String name;
    private String fileName;
    private final Object content;

    Part(Object content) {
      this.content = content;
    }

    public Part withName(String name) {
      this.name = name;
      return this;
    }

    public Part withFileName(String name, String fileName) {
      this.name = name;
      this.fileName = fileName;
      return this;
    }
  }

  public Part addText(String text) {
    return add(new Part(text));
  }

  public Part addStream(InputStream stream) {
    return add(new Part(stream));
  }

  /** A part whose content is the file at path. */
  public Part addFile(String path) {
    return add(new Part(Paths.get(path)));
  }

  private Part add(Part part) {
    parts.add(part);
    return part;
  }

  /** The body and its content type go to the request. */
  public void writeTo(HttpRequest request) throws ServiceException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      for (Part part : parts) {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.name + "\""
            + (part.fileName == null ? "" : "; filename=\"" + part.fileName + "\"\r\nContent-Type: application/octet-stream") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        if (part.content instanceof String) {
          out.write(((String) part.content).getBytes(StandardCharsets.UTF_8));
        } else if (part.content instanceof InputStream) {
          ((InputStream) part.content).transferTo(out);
        } else {
          out.write(Files.readAllBytes((java.nio.file.Path) part.content));
        }
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
      }
      out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw ErrorFactory.wrap(e);
    }
    request.setContentType("multipart/form-data; boundary=" + boundary);
    request.setContent(out.toByteArray());
  }
}
