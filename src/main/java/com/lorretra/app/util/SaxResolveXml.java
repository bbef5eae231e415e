/*
 * Keeps a small per-phone XML file of name/value entries under one root element. write seeds the
 * file with the empty resources root from writeXml, updateXml sets or adds a child element's text
 * and rewrites the file, and readXml returns one child as an XmlItem. The three file methods print
 * and swallow exceptions instead of throwing, so callers see a failure only as no change or a null
 * result.
 */
package com.lorretra.app.util;

import android.content.Context;
import android.util.Xml;

import com.lorretra.app.item.XmlItem;
import com.lorretra.app.light.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class SaxResolveXml {

    protected static final String TAG = "SaxResolveXml";
    /**
     * Stored here but not read by any method of this class.
     */
    public Context mContext;

    public SaxResolveXml(Context context) {
        mContext = context;
    }

    /**
     * 方法1：写Xml文件
     *
     * @return
     */
    public String writeXml() {
        // Builds the document in memory, a UTF-8 standalone declaration and an empty resources
        // root, and returns it as a string; any serializer failure is rethrown unchecked.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            //XmlSerializer 设置xml相关参数，并且写到writer中
            serializer.setOutput(writer);
            // <?xml version="1.0" encoding="UTF-8" standalone="yes" ?>
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "resources");
            serializer.endTag("", "resources");
            serializer.endDocument();
            serializer.flush();
            // <resources />
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 方法2：写Xml文件
     *
     * @param xmlPath
     */
    public void write(String xmlPath) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            // mkdir creates only the last directory in xmlPath, so its parent must already exist.
            File outFilePath = new File(xmlPath);
            if (!outFilePath.exists()) {
                outFilePath.mkdir();
            }
            // The file is named after MainApplication.PHONE, e.g. a PHONE of "123" gives 123.xml.
            String fileName = MainApplication.PHONE+".xml";
            // createNewFile below returns false for an existing file, so an existing file is left
            // untouched and only a new one is seeded.
            File outFile = new File(outFilePath, fileName);
            // 创建文件
            if (outFile.createNewFile()) {
                // 获取输出流
                FileOutputStream fos = new FileOutputStream(outFile, false);
                // 获取写出流
                outputStreamWriter = new OutputStreamWriter(fos);
                // flush刷新缓存
                outputStreamWriter.write(writeXml());
                outputStreamWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 修改内容
     * @param title
     * @param pathName
     */
    public void updateXml(String title, String message, String pathName){
        // Every external entity resolves to an empty input, so the parser fetches no outside
        // files.
        try{
            // 1.定义xml解析器,  读取文件内容
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 定义一些sxml的格式
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("Utf-8");
            File file = new File(pathName);
            // A missing file is a silent no-op; call write first to create it.
            if (file.exists()) {
                Document document = reader.read(file);
                // 2.获取xml的根节点
                Element rootElement = document.getRootElement();
                // Looks only at the first direct child of the root with this name; e.g.
                // updateXml("gate", "12", p) on <resources/> adds <gate>12</gate>, and a later
                // call with "15" replaces that text.
                Element element = rootElement.element(title);
                if(element == null){
                    element = rootElement.addElement(title);
                    element.setText(message);
                    // The whole document is rewritten over the file, pretty-printed.
                    XMLWriter writer = new XMLWriter(new FileWriter(pathName), format);
                    writer.write(document);
                    writer.close();
                }else{
                    element.setText(message);
                    XMLWriter writer = new XMLWriter(new FileWriter(pathName), format);
                    writer.write(document);
                    writer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取内容
     * @param title
     * @param pathName
     * @return
     */
    public XmlItem readXml(String title, String pathName) {
        XmlItem xmlItem = null;
        try {
            // 1.定义xml解析器,  读取文件内容
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 定义一些sxml的格式
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("Utf-8");
            File file = new File(pathName);
            if (file.exists()) {
                Document document = reader.read(file);
                // 2.获取xml的根节点
                Element rootElement = document.getRootElement();
                // 3.获取节点
                Element element = rootElement.element(title);
                // Returns null when the file is missing, the element is absent or parsing fails;
                // otherwise id holds the element name and name holds its text.
                if(element != null){
                    xmlItem = new XmlItem();
                    xmlItem.setId(element.getName());
                    xmlItem.setName(element.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlItem;
    }
}
