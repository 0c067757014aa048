/*
 * Maps plist element names to SAX delegate handlers so a parser can ask which handler should
 * process each element. The constructor registers handlers for key, real, integer, string, true
 * and false. Every value handler reports to the one shared listener, while key text goes to
 * keyListener. Array and dict handlers are built only when first requested, then registered under
 * their names.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.BooleanHandler;
import com.belrofen.xml.DelegateHandler;
import com.belrofen.xml.DelegateHandler.CompletionListener;
import com.belrofen.xml.ElementNameMapping;
import com.belrofen.xml.IntegerHandler;
import com.belrofen.xml.RealHandler;
import com.belrofen.xml.TextHandler;

import org.xml.sax.Attributes;

public class PListHandlerMapping extends ElementNameMapping
{
    /**
     * When this stays null no key handler is registered, so a key element reaches
     * getDelegateForElement and gets null back, because it is neither array nor dict.
     */
    private CompletionListener<String> keyListener = null;
    /**
     * Handed to every typed handler through an unchecked cast, so the one listener receives
     * Double, Integer, String and Boolean values alike.
     */
    private CompletionListener<?> listener = null;
    
    public PListHandlerMapping()
    {
    	this.createHandlers();
    }
    
    public PListHandlerMapping(CompletionListener<?> listener)
    {
    	this.listener = listener;
    	this.createHandlers();
    }
    
    public PListHandlerMapping(CompletionListener<String> keyListener, CompletionListener<?> listener)
    {
    	this.keyListener = keyListener;
    	this.listener = listener;
    	this.createHandlers();
    }
    
    private void createHandlers()
    {
    	// Key handling is optional, so it is registered only when the key-aware constructor
    	// supplied a listener.
    	if(this.keyListener != null)
    		this.setHandler("key", new TextHandler(keyListener));
    	
    	this.setHandler("real", new RealHandler((CompletionListener<Double>)listener));
    	this.setHandler("integer", new IntegerHandler((CompletionListener<Integer>)listener));
    	this.setHandler("string", new TextHandler((CompletionListener<String>)listener));
        this.setHandler("true", new BooleanHandler(true, (CompletionListener<Boolean>)listener));
        this.setHandler("false", new BooleanHandler(false, (CompletionListener<Boolean>)listener));
    }
    
	@Override
	public DelegateHandler<?> getDelegateForElement(String uri, String localName, String qName, Attributes attributes) 
	{
		DelegateHandler<?> handler = super.getDelegateForElement(uri, localName, qName, attributes);
		
		// Container handlers are created lazily and shared for the rest of the mapping
		if(handler == null)
		{
        	// Both names are checked because SAX may leave localName empty when the parser is not
        	// namespace-aware, leaving only qName filled.
        	if(qName.equals("array") || localName.equals("array"))
        	{
        		handler = new ArrayHandler((CompletionListener)this.listener);
        		this.setHandler("array", handler);
        	}
        	else if(qName.equals("dict") || localName.equals("dict"))
        	{
        		handler = new DictHandler((CompletionListener)this.listener);
        		this.setHandler("dict", handler);
        	}
		}
		// Any other unregistered element, such as the plist root, yields null here.
		return handler;
	}
}
