/*
 * Rewrites and reads the backup info.xml with an XmlPullParser kept in a static field.
 * scrubXmlFile parses the file into xmlBuffer through processDocument, which echoes each start
 * tag, text and end tag but lets handleStartTag drop any column named e_perbackupkey inside a row
 * for table BackupFilesTypeInfo, and then overwrites the file with the buffer. writeInfoXml
 * produces that format from a BackupStore, and readCombineBackupValue scans it for the Integer
 * value of the combine-backup-switch column. Because parser, xmlBuffer and inTargetRow are shared
 * statics, the entry points reset them and must not run concurrently or interleave.
 */
package app.backup.install;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import android.content.ContentValues;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.backup.store.BackupStore;
import app.util3.LogUtil;

public class XmlUtil {
    /**
     * Lookups use containsValue, so only the values, the table and column to drop, matter and the
     * keys are never read.
     */
    public static final HashMap<String, String> tableValues = new HashMap<>();
    public static final HashMap<String, String> columnValues = new HashMap<>();
    /**
     * Shared by advanceDepth, hasNamedColumn and findCombineBackupValue; scrubXmlFile and
     * readCombineBackupValue replace it before parsing so these helpers read the current document.
     */
    public static XmlPullParser parser = Xml.newPullParser();
    /**
     * Collects the rewritten document; scrubXmlFile clears it before each run.
     */
    public static StringBuilder xmlBuffer = new StringBuilder();
    /**
     * Set when a row for the target table opens and cleared once that row's sensitive column is
     * dropped.
     */
    public static boolean inTargetRow = false;

    static {
        tableValues.put("table", "BackupFilesTypeInfo");
        columnValues.put("name", "e_perbackupkey");
    }

    /**
     * Echoes a start tag into xmlBuffer with its attributes escaped, unless it opens the target
     * column inside a target row, in which case the whole column is consumed and nothing is
     * written.
     */
    public static void handleStartTag(XmlPullParser parser, String name)
        throws XmlPullParserException, IOException {
        if (name.equals("row")) {
            String tableAttr = parser.getAttributeValue(null, "table");
            if (tableAttr != null && tableValues.containsValue(tableAttr)) {
                inTargetRow = true;
            }
        } else if (name.equals("column") && inTargetRow) {
            String columnAttr = parser.getAttributeValue(null, "name");
            if (columnAttr != null && columnValues.containsValue(columnAttr)) {
                inTargetRow = false;
                // Depth starts at 1 for the column already open; for <column><value
                // Integer="3"/></column> the events move it to 2, 1 and then 0, so the loop stops
                // after consuming </column> and processDocument advances past it, with the
                // column's text never reaching appendText.
                int skipDepth = 1;
                while (skipDepth > 0) {
                    skipDepth = advanceDepth(skipDepth);
                }
                return;
            }
        }
        // All other tags, the target row's own start tag among them, are written with their
        // attributes in document order.
        xmlBuffer.append("<").append(name);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrKey = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            xmlBuffer.append(" ").append(attrKey).append("=\"").append(escapeAttr(attrValue)).append("\"");
        }
        xmlBuffer.append(">");
    }

    private static String escapeAttr(String s) {
        // & is replaced first so that the entities added afterwards are not escaped again: a"b&c
        // becomes a&quot;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static int advanceDepth(int currentDepth)
        throws XmlPullParserException, IOException {
        // Reads from the static parser, not from a parameter, so that field must hold the parser
        // being walked.
        int event = parser.next();
        if (event == XmlPullParser.START_TAG) {
            currentDepth++;
        } else if (event == XmlPullParser.END_TAG) {
            currentDepth--;
        }
        return currentDepth;
    }

    public static void appendText(XmlPullParser parser) {
        xmlBuffer.append(parser.getText());
    }

    public static void appendEndTag(XmlPullParser parser, String name) {
        xmlBuffer.append("</").append(name).append(">");
    }

    public static void processDocument(XmlPullParser parser)
        throws XmlPullParserException, IOException {
        // Walking starts from the current event, which for a fresh parser is START_DOCUMENT and
        // falls to the default case.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName returns null for text events; only the tag cases use it.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    handleStartTag(parser, name);
                    break;
                case XmlPullParser.END_TAG:
                    appendEndTag(parser, name);
                    break;
                case XmlPullParser.TEXT:
                    appendText(parser);
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    public static int scrubXmlFile(String xmlFilePath) {
        if (xmlFilePath == null || xmlFilePath.isEmpty()) {
            LogUtil.logError("XmlUtil", "File path is null or empty.");
            // 11 is returned for every failure and 14 only after the file has been rewritten.
            return 11;
        }

        File xmlFile = new File(xmlFilePath);
        if (!xmlFile.exists()) {
            LogUtil.logInfo("XmlUtil", "Xml file does not exist.");
            return 11;
        }

        FileOutputStream fos = null;
        try (FileInputStream fis = new FileInputStream(xmlFile)) {
            // The fresh parser is stored in the static field before processDocument runs, so
            // advanceDepth reads the same stream.
            parser = Xml.newPullParser();
            parser.setInput(fis, null);
            xmlBuffer.setLength(0);
            processDocument(parser);
            // The input is closed before the same path is reopened for writing, which truncates
            // it; by then the whole document is held in xmlBuffer.
            fis.close();
            fos = new FileOutputStream(xmlFilePath);
            // The output is encoded as UTF-8 and carries no XML declaration, because the
            // START_DOCUMENT event is never echoed.
            fos.write(xmlBuffer.toString().getBytes(StandardCharsets.UTF_8));
            return 14;
        } catch (XmlPullParserException | IOException e) {
            LogUtil.logErrorWithThrowable("XmlUtil", "deleteDetailXmlSensitiveRaw fail", e);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("XmlUtil", "Unexpected exception occurred:", e);
        } finally {
            // fos is opened only after parsing succeeds, so a parse failure leaves the file on
            // disk unchanged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.logErrorWithThrowable("XmlUtil",
                        "Failed to close file output stream", e);
                }
            }
        }
        return 11;
    }

    /**
     * Writes every row of the info store as the record's info.xml, the file that scrubXmlFile and
     * readCombineBackupValue read: a value tag names the Java type of the column's value.
     */
    public static void writeInfoXml(BackupStore store, String xmlFilePath) {
        if (store == null || xmlFilePath == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(xmlFilePath)) {
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(fos, "UTF-8");
            out.startTag(null, "info");
            // Table names come from the sqlite_master rows of type table, and each table is then
            // dumped in full.
            for (ContentValues table : store.query("sqlite_master", new String[]{"name"}, "type = ?",
                new String[]{"table"}, null)) {
                String tableName = table.getAsString("name");
                for (ContentValues row : store.queryAll(tableName)) {
                    out.startTag(null, "row").attribute(null, "table", tableName);
                    for (Map.Entry<String, Object> column : row.valueSet()) {
                        Object value = column.getValue();
                        out.startTag(null, "column").attribute(null, "name", column.getKey());
                        out.startTag(null, "value");
                        if (value != null) {
                            // The attribute name is the simple class name of the value, so an
                            // Integer 1 becomes <value Integer="1"/>, which getIntegerValue reads
                            // back; a null value leaves the value tag without attributes.
                            out.attribute(null, value.getClass().getSimpleName(), String.valueOf(value));
                        }
                        out.endTag(null, "value").endTag(null, "column");
                    }
                    out.endTag(null, "row");
                }
            }
            // endDocument completes the output and flushes it before the stream is closed.
            out.endTag(null, "info").endDocument();
        } catch (IOException | RuntimeException e) {
            LogUtil.logErrorWithThrowable("XmlUtil", "writeInfoXml fail", e);
        }
    }

    public static boolean hasNamedColumn(String value) {
        // Checks the current tag of the static parser for an attribute name equal to the given
        // value.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("name".equals(parser.getAttributeName(i))
                && value.equals(parser.getAttributeValue(i))) {
                return true;
            }
        }
        return false;
    }

    public static int findCombineBackupValue() throws XmlPullParserException, IOException {
        // Once a column named combine-backup-switch opens, the next value start tag, normally its
        // child, is read; 0 is returned when no such column exists.
        int eventType = parser.getEventType();
        boolean found = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("column".equals(tagName) && hasNamedColumn("combine-backup-switch")) {
                        found = true;
                    }
                    if (found && "value".equals(tagName)) {
                        // getIntegerValue may return null here; unboxing it to int throws
                        // NullPointerException, which readCombineBackupValue catches and turns
                        // into null.
                        return getIntegerValue(parser);
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return 0;
    }

    public static Integer getIntegerValue(XmlPullParser parser) {
        // Returns the first Integer attribute that parses; an unparseable one is logged and the
        // loop goes on, and null is returned when none parses.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            if ("Integer".equals(attrName)) {
                try {
                    return Integer.parseInt(attrValue);
                } catch (NumberFormatException e) {
                    LogUtil.logError("XmlUtil", "getIntegerValue Invalid integer value");
                }
            }
        }
        return null;
    }

    public static Integer readCombineBackupValue(InputStream is) {
        try {
            // Replaces the static parser so that findCombineBackupValue and hasNamedColumn read
            // this stream.
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int result = findCombineBackupValue();
            LogUtil.logInfoArgs("XmlUtil", "readCombineBackupValue success, value = ", result);
            return result;
        } catch (XmlPullParserException | IOException | NullPointerException e) {
            LogUtil.logInfo("XmlUtil", "readCombineBackupValue failed");
            return null;
        }
    }
}
