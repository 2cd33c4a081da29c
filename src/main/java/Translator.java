/*
 * Loads key/value pairs from the "/r/translate" resource into a table once, at construction, and
 * then answers lookups by key.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public class Translator {

    private DataInputStream input;
    private Hashtable translations = new Hashtable();

    public Translator() {
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/r/translate"));
            String data = "";
            try {
                // Reading stops when readUTF throws EOFException, which the empty catch swallows.
                while (((data = input.readUTF()) != null) && (data != null)) {
                    int pos = data.indexOf(':');
                    if (pos > -1) {
                        String key = data.substring(0, pos);
                        // Skips the colon and the character after it, so "a: b" stores "b" under
                        // "a".
                        String value = data.substring(pos + 2, data.length());
                        translations.put(key, value);
                    }
                }
            } catch (EOFException e) { }
            input.close();
            input = null;
            System.gc();
	} catch (Exception e) {
            System.out.println(e);
        }
    }

    public String translate(String key) {
        // An unknown key yields null.
        return (String) translations.get(key);
    }
}
