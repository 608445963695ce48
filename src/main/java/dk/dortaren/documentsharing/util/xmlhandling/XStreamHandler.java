/*
 * Base class holding the shared checks and stream cleanup for XStream readers. No constructor here
 * sets the protected xstream field, so subclasses must set it themselves. XStreamFileHandler keeps
 * private copies of the same helpers instead of extending this class, so a change to these rules
 * must be made in both places.
 */
package dk.dortaren.documentsharing.util.xmlhandling;

import com.thoughtworks.xstream.XStream;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public class XStreamHandler {

    protected XStream xstream;

    protected static void checkNull(Object obj, String errorMessage) throws XStreamFileException
    {
        if(obj == null){
            throw new XStreamFileException(errorMessage);
        }
    }

    protected static void checkEmptyString(String xml) throws XStreamFileException {
        if(xml == null){
            throw new XStreamFileException("Xml string from XStream is null");
        }
        if(xml.isEmpty()){
            throw new XStreamFileException("Xml string from XStream is empty");
        }
    }

    /**
     * Exact class comparison means subclasses of clazz fail even though clazz.cast would accept
     * them.
     */
    protected <T> T castObjectToType(Class<T> clazz, Object obj) throws XStreamFileException {
        if(obj == null){
            throw new XStreamFileException("Object from XStream is null");
        }
        if(obj.getClass() != clazz){
            throw new XStreamFileException(String.format("Deserialized object is not same type as expected type: expected: %s, actually: %s", clazz, obj.getClass()));
        }
        return clazz.cast(obj);
    }

    /**
     * Errors from flush and close are discarded, so callers see no failure from cleanup.
     */
    protected static void close(Closeable closeable){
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
