package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceUtil {
	public ResourceUtil() {
	}

	/**
	 * Split by char delimiter.
	 *
	 * @param original the original string.
	 * @param separator the delimiter.
	 * @return the array of strings computed by splitting this string around
	 * matches of the delimiter.
	 */
	public static final String[] split(final String original,
		final char separator) {
		final Vector nodes = new Vector();
		String separators = String.valueOf(separator);
		String toTokenize;
		toTokenize = original;
		// With no separator the input comes back as one element; a null original throws
		// NullPointerException.
		if (original.indexOf(separators) == -1) {
			String[] result = {original};
			return result;
		}
		int index;
		// Each separator yields one token, so adjacent or trailing separators give empty strings,
		// for example "a,,b," gives "a", "", "b", "".
		while (toTokenize.indexOf(separators) != -1) {
			index = toTokenize.indexOf(separators);
			nodes.addElement(toTokenize.substring(0, index));
			toTokenize = toTokenize.substring(index + 1);
		}

		nodes.addElement(toTokenize);
		return toArray(nodes);
	}

	/**
	 * Convert Vector to Array.
	 *
	 * @param vector the Vector to convert.
	 * @return the array containing objects in the vector.
	 */
	private static String[] toArray(final Vector vector) {
		String[] strings = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			strings[i] = (String) vector.elementAt(i);
		}
		return strings;
	}

	public static String fetchUrl(final String url) throws IOException {

		HttpConnection c = (HttpConnection) Connector.open(url);
		InputStream is = c.openInputStream();
		StringBuffer b = new StringBuffer();
		int ch;
		// Each byte is taken as one char, so multi-byte text is not decoded.
		while ((ch = is.read()) != -1) {
			b.append((char) ch);
		}
		is.close();
		c.close();
		return b.toString();

	}

	public static String readEncryptedResource(String resourcePath)
		throws IOException {
		// getResourceAsStream returns null for a missing path, which fails at the first read.
		InputStream is = ResourceUtil.class
			.getResourceAsStream(resourcePath);
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		int inputChunk;
		while ((inputChunk = is.read()) != -1) {
			encrypted.write(inputChunk);
		}

		is.close();
		encrypted.close();
		TeaCipher teaCipher = new TeaCipher(("RESOURCE_KEY_PLACEHOLDER")
			.getBytes());
		// The whole resource is read into memory first because decrypt works on the full byte
		// array.
		byte[] decrypted = teaCipher.decrypt(encrypted.toByteArray());
		return new String(decrypted);
	}
}
