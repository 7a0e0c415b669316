/*
 * Shows a COLLADA model in a GLSurfaceView. onCreate builds the view and renderer, then starts a
 * thread that reads the document named by the launch intent (a bundled sample, a local file or an
 * HTTP download). That thread parses it with a SAX DataHandler into Geometry objects and turns
 * each Triangles block into a textured render object stored in the shared Database. Toasts and
 * view changes go through mHandler so they run on the UI thread, and the largest Y value found
 * sets the renderer's camera distance.
 */
package com.melneren.ColladaViewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class COLLADAViewerActivity extends Activity {

	/**
	 * Replaced by the handler's result once a parse succeeds; it stays empty if parsing failed or
	 * no input was read.
	 */
	private Collection<Geometry> mGeometryArray = new ArrayList<Geometry>();


	private LinearLayout mGLSurfaceViewHolder;
	private AdView mAdView;
	private ProgressBar mLoadingProgressBar;
	
	private GLSurfaceView mGLSurfaceView;
	private Renderer mRenderer;
	private Database mDatabase;
	

	final String TAG = "COLLADAViewer";
	
	/**
	 * Prefixes that pick the source in parse; a URL starting with https does not match HTTP_PREFIX
	 * and falls to the unknown branch.
	 */
	private String FILE_PREFIX = "file:///";
	private String HTTP_PREFIX = "http:";
	
	/**
	 * Created with the activity on the UI thread, so runnables posted from the parse thread run
	 * there.
	 */
	private Handler mHandler = new Handler();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                	        
        setContentView(R.layout.main);
                
        mAdView = (AdView)findViewById(R.id.ads_view);
        mGLSurfaceViewHolder = (LinearLayout)findViewById(R.id.gl_surface_view_holder);        
        
        mLoadingProgressBar = (ProgressBar)findViewById(R.id.loading_progress_bar);
    	mDatabase = Database.getInstance(getBaseContext());
    	mRenderer = new Renderer(getBaseContext(), false);
    	mGLSurfaceView = new GLSurfaceView(getBaseContext());
    	mGLSurfaceView.setRenderer(mRenderer);
    	

    	// Touches go straight to the renderer, which drives the camera.
    	mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return mRenderer.onTouchEvent(event);				
			}
		});

    	mGLSurfaceViewHolder.addView(mGLSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	
    	Intent intent = getIntent();    	

    	// Null when the activity was started without a data URI, which makes parse load the
    	// bundled sample.
    	final String url = intent.getDataString();	
    	// Parsing and buffer building run off the UI thread so that large files do not block it.
    	Thread parseThread = new Thread(new Runnable() {
			
			public void run() {
				
				parse(url);	        	        
			}
		});
       
    
        mHandler.post(new Runnable() {
        	
			
			public void run() {
				mLoadingProgressBar.setVisibility(View.VISIBLE);
		        Utils.showToast(getBaseContext(), "Parsing");				
			}
		});               
        parseThread.start();        
    } 
    
    
    
    
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Runs on the parse thread. Reads and parses the source, clears the database, adds one item
     * per Triangles block of every geometry, and finally hands the largest Y to the renderer.
     */
    private void parse(String url) {

        if(url == null) {
        	
        	//Use a sample file if url is null
        	parseXML(R.raw.duck_tri_deindexed);
        } 
        //Read From External Storage
        else if(url.startsWith(FILE_PREFIX)){
        	        	
        	String path = url.substring(FILE_PREFIX.length() - 1);
        	parsePath(path);        	
        	Log.d(TAG, "File: url = " + path);
            
        //Download from the Internet
        } else if(url.startsWith(HTTP_PREFIX)){
        	
        	
        	// I/O errors are only printed; the method then continues with whatever geometry is
        	// stored, which is empty on first load.
        	try {
				HttpURLConnection c = (HttpURLConnection) (new URL(url)).openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();
				InputStream input = c.getInputStream();
				
				parseInputStream(input);
				input.close();
				c.disconnect();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
 
        	
        	
        	Log.d(TAG, "http: url = " + url);
        } else {
        	        	
        	Log.d(TAG, "unknown: url = " + url);
        }        
    	
    	
        
        // Old items are removed before new ones are added, even when parsing failed.
        mDatabase.clear();
        
        mHandler.post(new Runnable() {
			
			public void run() {
		        Utils.showToast(getBaseContext(), "Analyzing");				
			}
		});               
        
        
        
        // If parsing failed, mGeometryArray is still the empty collection it starts as, so no item
        // is added.
        Object[] obj = mGeometryArray.toArray();

        
        int geometryCount = obj.length;
        
        
        float maxY = 0.0f;
        
        
		for(int j = 0;j < geometryCount; j++) {	    	
	    	
	    	Geometry geo = (Geometry)obj[j];
	    	// One database item is created per Triangles block, each with a fresh id.
	    	int trianglesCount = geo.getTrianglesArray().size();
	 
	    	for(int i = 0;i < trianglesCount; i++) {
	    		
	        	Log.d(TAG, "Triangles index " + i);
	        	
	        	DatabaseItem item = new DatabaseItem(getBaseContext(), Database.getNewId(), R.drawable.cube, "Triangles");

	        	Triangles triangles = new Triangles();
	        	
				// Every block gets a new material with the bundled duck texture, regardless of the
				// parsed file.
				Material material = new Material();
				material.setTexture(R.drawable.duck);
				triangles.setMaterial(material);	        	
	        	
	        	// maxArgY.data is read after the position conversion and folded into maxY; the
	        	// normal and texcoord conversions get null in its place.
	        	Utils.Args maxArgY = new Utils.Args();
	        	
				triangles.setBuffersf(
						Utils.floatBufferFromStringArray(geo.getSemanticArray(i, "POSITION"), maxArgY), 
						Utils.floatBufferFromStringArray(geo.getSemanticArray(i, "NORMAL"), null), 
						Utils.floatBufferFromStringArray(geo.getSemanticArray(i, "TEXCOORD"), null), 
						Utils.shortBufferFromStringArray(geo.getIndicesArray(i)), geo.getIndicesCount(i));						
	            
				
				// maxY starts at 0, so it is never negative, and with no geometry the renderer
				// gets 0.
				maxY = Math.max(maxY, maxArgY.data);

	            item.setRenderObject(triangles);
	        	
	        	mDatabase.addItem(item);
	    	}
		}
 		
		Log.d(TAG, "maxY = " + maxY);
		
		mRenderer.setMaxY(maxY);
		
        // Back on the UI thread: hide the progress bar, request an ad and relayout the GL view.
        mHandler.post(new Runnable() {
        	
			
			public void run() {
				mLoadingProgressBar.setVisibility(View.GONE);        	        	
		        Utils.showToast(getBaseContext(), "Completed");				
		        mAdView.loadAd(new AdRequest());
		        mGLSurfaceView.requestLayout();
			}
		});         
    }  
    
    
    /**
     * The GLSurfaceView must be told about resume and pause so it can restart or stop its render
     * thread.
     */
    @Override public void onResume() {
        super.onResume();

        mGLSurfaceView.onResume();
        mAdView.loadAd(new AdRequest());        
    }      
    
    @Override public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }     
   
    
    private void parseXML(int id){
        InputStream input = getResources().openRawResource(id);
        parseInputStream(input);        
    }
        
    
    /**
     * A missing or unreadable file is logged and leaves mGeometryArray unchanged.
     */
    private void parsePath(String path) {
 
        try {
			InputStream input = new FileInputStream(path);
			parseInputStream(input);
			input.close();
			
		} catch (IOException e) {
            Log.e( "SAX XML", "sax parse io error", e);
		}    	
    }
    
    /**
     * Parses the stream with a namespace-aware SAX reader feeding a DataHandler, and stores its
     * geometry only if the parse finishes without an exception; each failure is logged and leaves
     * the previous collection in place.
     */
    private void parseInputStream(InputStream input) {
        
        try {
            /* Get a SAXParser from the SAXPArserFactory. */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();

            /* Get the XMLReader of the SAXParser we created. */
            XMLReader xr = sp.getXMLReader();

            /* Never load external entities or DTDs */
            xr.setEntityResolver(new EntityResolver() {
                // Every external entity or DTD reference resolves to empty input, so nothing
                // outside the stream is fetched.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            /* Create a new ContentHandler and apply it to the XML-Reader*/
            
            DataHandler dataHandler = new DataHandler();
            
            xr.setContentHandler(dataHandler);

            
            /* Parse the xml-data from the InputStream*/
            xr.parse(new InputSource(input));
     
            /* Parsing has finished. */
                    
            mGeometryArray = dataHandler.getGeometry();
            
            
        } catch (ParserConfigurationException pce) {
            Log.e( "SAX XML", "sax parse error", pce);
        } catch (SAXException se) {
            Log.e( "SAX XML", "sax error", se);
        } catch (IOException ioe) {
            Log.e( "SAX XML", "sax parse io error", ioe);
        }        
    }




	/**
	 * The options menu is prepared and handled by MenuHolder.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return MenuHolder.onPrepareOptionsMenu(menu, this);
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHolder.onOptionsItemSelected(item, this);
	}
}
