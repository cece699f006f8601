/*
 * Stand-in for the xl2.odb object database, which no package registry serves: a small working
 * persistent store with only the members that the framework's embdb/LCXL2SortedMap calls.
 * A database is a directory holding its serialized root object; a commit writes the root.
 */
package xl2.odb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class XL2Database {

    private static final String ROOT_FILE = "root.ser";

    private File directory;
    private Object root;
    private boolean abortOnClose = true;

    public static boolean exists(String path) {
        return new File(path, ROOT_FILE).isFile();
    }

    public void newDatabase(String path) {
        directory = new File(path);
        directory.mkdirs();
        root = null;
        writeRoot();
    }

    public void openReadWrite(String path) {
        directory = new File(path);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(directory, ROOT_FILE)))) {
            root = in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            throw new IllegalStateException("cannot open database " + path, ex);
        }
    }

    public void setAbortOnClose(boolean abortOnClose) {
        this.abortOnClose = abortOnClose;
    }

    public XL2Transaction newTransaction() {
        return new XL2Transaction(this);
    }

    public Object getRoot() {
        return root;
    }

    public void setRoot(Object root) {
        this.root = root;
    }

    /** Closes the database; unless it aborts on close, what is open is written first. */
    public void close() {
        if (!abortOnClose) {
            writeRoot();
        }
        directory = null;
        root = null;
    }

    void writeRoot() {
        if (directory == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(directory, ROOT_FILE)))) {
            out.writeObject((Serializable) root);
        } catch (IOException ex) {
            throw new IllegalStateException("cannot write database " + directory, ex);
        }
    }
}
