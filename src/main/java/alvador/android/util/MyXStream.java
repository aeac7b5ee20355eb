/*
 * Sets up an XStream that reads annotations from the classes it handles and accepts only types
 * under alvador.android.model and its subpackages when reading XML. It adds two conveniences over
 * the inherited marshal and fromXML(Reader): a string serializer that writes compact UTF-8 XML,
 * and a file reader that decodes the file as UTF-8.
 */
package alvador.android.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class MyXStream extends XStream {

	public MyXStream() {
		autodetectAnnotations(true);
		// The ** wildcard also matches nested packages, so model classes in subpackages are
		// accepted when XML is read.
		allowTypesByWildcard(new String[] {"alvador.android.model.**"});
	}

	public String serialize(Object object)	{
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		OutputStreamWriter  stmOut = null;
		try	{
			stmOut = new OutputStreamWriter(outStr, "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		// write compact XML without indentation
		marshal(object, new CompactWriter(stmOut));

		return outStr.toString();
	}

	// XStream has its own fromXML(File) without a checked exception, so an I/O failure is
	// rethrown as its StreamException. The file is closed after reading.
	public Object fromXML(File file) {
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			return fromXML(reader);
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}
}
