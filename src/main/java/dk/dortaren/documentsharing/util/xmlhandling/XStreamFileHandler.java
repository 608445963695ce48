/*
 * Serializes objects to and from a UTF-8 XML file with XStream and reports each checked failure as
 * XStreamFileException. writeXmlFile converts the object to a string, validates it and only then
 * overwrites the file. readXmlFile checks that the file exists, parses it and requires the result
 * to have exactly the requested class. Both pass their stream to close, which flushes and closes
 * while discarding errors.
 */
package dk.dortaren.documentsharing.util.xmlhandling;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public class XStreamFileHandler {

	private File file;
	private XStream xstream;

	public XStreamFileHandler(File file, XStream xstream) {
		this.file = file;
		// A null XStream gets a default instance, so xstream is never null after construction.
		this.xstream = xstream == null ? new XStream() : xstream;
	}

	public XStreamFileHandler(String file, XStream xstream) {
		this(new File(file), xstream);
	}

	public void writeXmlFile(Object obj) throws XStreamFileException {
		checkNull(obj, "Object to serialize to xml can't be null");
		Writer streamWriter = null;
		try {
			// Serializing before the FileOutputStream is opened keeps the existing file intact
			// when toXML fails or yields an empty string, since opening with append false
			// truncates it.
			String xml = xstream.toXML(obj);
			checkEmptyString(xml);
			streamWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), Charset.forName("UTF-8")));
			streamWriter.write(xml);
			// Flushing here lets a write error surface as XStreamFileException, whereas the later
			// flush in close discards errors.
			streamWriter.flush();
		} catch (IOException e) {
			throw new XStreamFileException(e);
		} finally {
			close(streamWriter);
		}
	}

	private static void checkNull(Object obj, String errorMessage) throws XStreamFileException
	{
		if(obj == null){
			throw new XStreamFileException(errorMessage);
		}
	}

	private static void checkEmptyString(String xml) throws XStreamFileException {
		if(xml == null){
			throw new XStreamFileException("Xml string from XStream is null");
		}
		if(xml.isEmpty()){
			throw new XStreamFileException("Xml string from XStream is empty");
		}
	}

	public <T> T readXmlFile(Class<T> clazz) throws XStreamFileException {
		checkNull(clazz, "Class type to deserialize xml to can't be null");
		// FileNotFoundException can still occur after this check, for example when the path is a
		// directory.
		checkInputFileExists();
		Reader streamReader = null;
		try {
			streamReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
			Object obj = xstream.fromXML(streamReader);
			return castObjectToType(clazz, obj);
		} catch (FileNotFoundException e) {
			throw new XStreamFileException(e);
		} finally {
			close(streamReader);
		}
	}

	private <T> T castObjectToType(Class<T> clazz, Object obj) throws XStreamFileException {
		if(obj == null){
			throw new XStreamFileException("Object from XStream is null");
		}
		// The match is exact, so a stored ArrayList requested as List.class, or any subclass of
		// clazz, is rejected.
		if(obj.getClass() != clazz){
			throw new XStreamFileException(String.format("Deserialized object is not same type as expected type: expected: %s, actually: %s", clazz, obj.getClass()));
		}
		return clazz.cast(obj);
	}

	private void checkInputFileExists() throws XStreamFileException {
		if(file == null){
			throw new XStreamFileException("File is null");
		}
		if(!file.exists()){
			// getAbsoluteFile shows where a relative path was resolved against the working
			// directory.
			throw new XStreamFileException(String.format("File doesn't exits in conf %s", file.getAbsoluteFile()));
		}
	}

	/**
	 * Flushes before closing; I/O errors from either step are discarded here. writeXmlFile flushes
	 * its writer itself first, so its write errors reach the caller.
	 */
	private static void close(Closeable closeable){
		if (closeable != null) {
			if(closeable instanceof Flushable){
			    flush((Flushable)closeable);
			}
            try{
                closeable.close();
            }catch (IOException e){

            }
		}
	}

    private static void flush(Flushable flushable){
        if (flushable != null) {
            try{
                flushable.flush();
            }catch (IOException e){

            }
        }
    }
}
