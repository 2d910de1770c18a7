/*
 * Streams an XML document from a URL through a SAX parser and turns each item element into an
 * Item, which it collects into a list. parse registers this handler with the reader. startElement
 * clears the text buffer and opens a new Item on each item tag, and characters appends text while
 * inside an element. endElement copies the buffered text into the matching Item field and, on the
 * closing item tag, adds the Item to the list. The list lives as long as the handler, so a second
 * parse on the same object appends to the first results.
 */
package com.cyvalix;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ItemXMLHandler extends DefaultHandler {
     
    /**
     * True between a start tag and the next end tag; characters only buffers text while it is set,
     * so text between a closing tag and the next opening tag is dropped.
     */
    Boolean currentElement = false;
    /**
     * Text of the current element; SAX may deliver it in several characters calls, so the pieces
     * are joined here until the end tag.
     */
    String currentValue = "";
    /**
     * Item being filled; null until the first item tag, so field tags are expected to appear
     * inside an item element.
     */
    Item item = null;
    private ArrayList<Item> itemsList = new ArrayList<Item>();

     public ArrayList<Item> getItemsList(){
        return itemsList;
    }

    /**
     * Reads the items of the XML at url into the list; a failed read keeps those read before it.
     */
    public ArrayList<Item> parse(String url) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true); // localName stays empty otherwise
            XMLReader xr = spf.newSAXParser().getXMLReader();
            try { // внешние сущности не загружаем
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {}
            xr.setContentHandler(this);
            // Parsing runs synchronously on the calling thread, calling back into startElement,
            // characters and endElement on this object as the stream is read.
            xr.parse(new InputSource(new URL(url).openStream()));
        } catch (ParserConfigurationException e) {}
        catch (SAXException e) {}
        catch (IOException e) {}
        // The caller gets no error signal: an empty list can mean either no items or a failed
        // read.
        return itemsList;
    }
     
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) 
            throws SAXException {
 
        currentElement = true;
        currentValue = "";
        // Only the item tag creates a new object; every other tag leaves the current one in place
        // to receive its field.
        if (localName.equals("item")) {
        item = new Item();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
 
        currentElement = false;
        // Each known field tag copies the buffered text into the current Item, and tags not listed
        // are ignored; for example title with text Hi inside an item sets that item's title to Hi.
        if (localName.equals("video_list"))
            item.setVideo_list(currentValue);
        else if (localName.equals("news_id"))
            item.setNewsId(currentValue);
        else if (localName.equals("cat_id"))
             item.setCatId(currentValue);
        else if (localName.equals("cat_name"))
            item.setCatName(currentValue);        
        else if (localName.equals("subcat_id"))
             item.setSubcatId(currentValue);
        else if (localName.equals("subcat_name"))
            item.setSubcatName(currentValue);
        else if (localName.equals("time"))
            item.setTime(currentValue);
        else if (localName.equals("image"))
            item.setImage(currentValue);
        else if (localName.equals("date"))
            item.setDate(currentValue);
        else if (localName.equals("total_video"))
            item.setTotalVideo(currentValue);
        else if (localName.equals("total_images"))
            item.setTotalImages(currentValue);
        
        else if (localName.equals("image_list"))
            item.setImageList(currentValue);
        else if (localName.equals("video_local_list"))
            item.setVideo_local_list(currentValue);
        else if (localName.equals("video_local"))
            item.setVideo_local(currentValue);
        else if (localName.equals("video_code"))
            item.setVideo_code(currentValue);
        else if (localName.equals("title"))
            item.setTitle(currentValue);
        else if (localName.equals("text_pre"))
            item.setTextPre(currentValue);
        else if (localName.equals("text_full"))
            item.setTextFull(currentValue);
        
        else if (localName.equals("item")) {
            // The next opening item tag replaces the reference with a new object, so entries
            // already in the list are not overwritten.
            itemsList.add(item);
            }
     }
 
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
 
        if (currentElement) { 
            // Joining keeps text split across callbacks whole, for example "Hel" then "lo" gives
            // "Hello".
            currentValue = currentValue + new String(ch, start, length);
        }
         
    }
}
