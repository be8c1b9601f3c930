/*
 * Draws four copies of one shape model with OpenGL ES 1.x and keeps their colours in step with the
 * preferences. The constructor registers the renderer as a preference listener. onSurfaceCreated
 * and every preference change reload the four colour ints and write them into the shared vertex
 * colour array. onSurfaceChanged stores the aspect ratio, picks the camera distance, classes the
 * surface as tablet or not and sets the engine's frame delay, so setEngine must be called first.
 * onDrawFrame rebuilds the projection each frame, nests the four shapes under rotations, then
 * advances the angles, decays the speeds and swings the camera orbit.
 */
package com.bradavex.colorslivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLU;
import android.util.Log;
import android.widget.Toast;

import com.bradavex.colorslivewallpaper.shape.ShapeModel;
import com.bradavex.service.GLRenderer;

import javax.microedition.khronos.opengles.GL10;

public final class WallpaperRenderer implements SharedPreferences.OnSharedPreferenceChangeListener, GLRenderer {
    private ShapeModel shape;
    private Context context;
    
	private static float w = 0;
	private static float h = 0;
	
	/**
	 * Width divided by height, used by gluPerspective in onSurfaceChanged and again every frame;
	 * zero until the first surface change.
	 */
	private static float aspectRatio = 0;
    private static float offsetX = 0.0f;
	private static float offsetY = 0.0f;
	private static float offsetZ = 0.0f;
    /**
     * Radius of the camera orbit; onSurfaceChanged sets 4 for portrait surfaces and 3 otherwise.
     */
    private static float cameraDistance = 4f;
    private static float cameraX = 0.0f;
    private static float cameraZ = 0.0f;
    /**
     * Orbit angle in radians, swept between about -1 and 1 by onDrawFrame; orbitReverse says which
     * way it currently moves.
     */
    private static double orbitAngle = 0.0;
    private static boolean orbitReverse = false;

	/**
	 * Packed colour ints from the preferences; only their red, green and blue parts reach the
	 * vertex colours.
	 */
	private static int color1 = 0;
	private static int color2 = 0;
	private static int color3 = 0;
	private static int color4 = 0;
	
	/**
	 * Rotation angles in degrees, reset to 0 once they reach 360.
	 */
	private float angleY = 1.0f;
	private float angleX = 1.0f;
	private float angleZ = 1.0f;
	/**
	 * Spin speeds in degrees per frame, added to the angles and decayed each frame; touch input
	 * adds to them through addSpin.
	 */
	private float speedY = 0.8f;
	private float speedX = 0.8f;

	private SharedPreferences prefs;

	
	public WallpaperRenderer(SharedPreferences prefs, Context c) {
		this.context = c;
		this.shape = new ShapeModel();
		
		this.prefs = prefs;
		this.prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	private void loadColors(){
		// Defaults apply when a colour key has never been stored, and match the values written by
		// the settings reset.
		color1 = prefs.getInt("1_color", Color.rgb(0,0,255));
        color2 = prefs.getInt("2_color", Color.rgb(255,0,0));
        color3 = prefs.getInt("3_color", Color.rgb(0,255,0));
        color4 = prefs.getInt("4_color", Color.rgb(0,0,0));
	}
	
	private boolean tablet = false;
	private WallpaperEngine engine;
	
	/**
	 * Logs, then forwards to the engine; engine is null until setEngine runs.
	 */
	private void setFrameDelay(long delay){
		Log.i("--COLORS-RENDER--", "tab:" + tablet + " ms:" + delay);
		engine.setFrameDelay(delay);
	}
	
	
    // RGBA per vertex; the first four colours are replaced by the preferences
    private static float[] vertexColors = new float[]{                	
        0f, 0f, 1f, 0.8f,
		1f, 0f, 0f, 0.8f,
		0f, 1f, 0f, 0.8f,
		0f, 0f, 0f, 0.8f,
		
		0f, 0f, 0f, 0.2f,
		0f, 0f, 0f, 0.2f,
		0f, 0f, 0f, 0.2f,
		0f, 0f, 0f, 0.4f

	};    

	private void updateColorBuffer() {
		// Each 0–255 channel is scaled to 0–1, e.g. red 255 gives 1.0; the alpha slots 3, 7, 11
		// and 15 keep their fixed values, and vertices 4 to 7 are never touched.
		vertexColors[0] = ((float) Color.red(color1)) / 255;
		vertexColors[1] = ((float) Color.green(color1)) / 255;
		vertexColors[2] = ((float) Color.blue(color1)) / 255;
		
		vertexColors[4] = ((float) Color.red(color2)) / 255;
		vertexColors[5] = ((float) Color.green(color2)) / 255;
		vertexColors[6] = ((float) Color.blue(color2)) / 255;
		
		vertexColors[8] = ((float) Color.red(color3)) / 255;
		vertexColors[9] = ((float) Color.green(color3)) / 255;
		vertexColors[10] = ((float) Color.blue(color3)) / 255;
		
		vertexColors[12] = ((float) Color.red(color4)) / 255;
		vertexColors[13] = ((float) Color.green(color4)) / 255;
		vertexColors[14] = ((float) Color.blue(color4)) / 255;

		// The same static array is handed to the shape after every update.
		this.shape.setColors(vertexColors);		
	}
	
    private static void updateCamera(GL10 gl) {    	
		// The eye circles the point (0,0,-5) at radius cameraDistance, in the plane y = 0.
		// Example: angle 0 and distance 4 put the eye at (4,0,-5).
		cameraX = (float) (cameraDistance * Math.cos(orbitAngle));
		cameraZ = (float) (cameraDistance * Math.sin(orbitAngle)); 
        // The target stays at (0,0,-5), where onDrawFrame translates the shapes, with y as the up
        // direction.
        GLU.gluLookAt(gl, cameraX, 0, (cameraZ - 5.0f), 0, 0, -5, 0, 1, 0);
    }
	
	public final void addSpin(float x, float y) {
		// Tablets damp touch input more: a spin of 0.1 adds 0.04 to speedY instead of 0.07.
		if (this.tablet) {
			this.speedY = (float) (this.speedY + x * 0.4);
			this.speedX = (float) (this.speedX + y * 0.4);
		} else {
			this.speedY += x * 0.7;
			this.speedX += y * 0.7;
		}

	}
	
	public final void setEngine(WallpaperEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public final void onSurfaceCreated(GL10 gl) {
		Log.i("--COLORS-RENDER--", "onSurface - Create");
		// With a null context only an error is logged, and colours stay unloaded until the next
		// preference change.
		if (gl == null) {
			Log.e("GLERROR", "gl null");
		} else {
			loadColors();
			updateColorBuffer();        
	
			// Clear to black
	        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
	        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	        
			/*
			 * Enables color shading
			 */
			gl.glShadeModel(GL10.GL_SMOOTH);
	
			/*
			 * Nicest perspective correction
			 */
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		}
	}
	
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("--COLORS-RENDER--", "onSurface - Change");
		
		if (gl == null) {
			Log.e("GLERROR", "gl null");
		} else {
		
			// Setup viewport to the *whole* part of the surface.
			gl.glViewport(0, 0, width, height);
			  
			// Set up the projection matrix.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();  
			  
			// Set up the perspective
			w = width;
			h = height;
			// The cast keeps the division in floating point: 1080 by 1920 gives 0.5625, not 0.
			aspectRatio = (float) width / height;
			// Portrait surfaces place the camera 4 units from the centre; landscape and square
			// ones use 3.
			if (h > w ) {
				cameraDistance = 4f;
			} else {
				cameraDistance = 3f;
			}
		    GLU.gluPerspective(gl, 60f, aspectRatio, 0.1f, 100.0f);
			updateCamera(gl);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
	        
			// Either side above 1000 pixels counts as a tablet, e.g. 1080x1920 does and 720x1280
			// does not; the flag also lowers the touch gain in addSpin.
			if (width > 1000 || height > 1000){
				tablet = true;
			} else {
				tablet = false;
			}
			
			Log.i("--COLORS-RENDER--", "tab: " + tablet);
			   
			// Tablet surfaces get a 30 ms frame delay and others 1 ms; this calls into the engine,
			// so setEngine must already have run.
			if (tablet) {
				setFrameDelay(30L);
			} else {
				setFrameDelay(1L);
			}
		}
	}

	
	/**
	 * Draws the four shapes and advances their rotation and the camera orbit.
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		gl.glClearColor(0, 0, 0, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		  
		// Set up the projection matrix.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();  
		  	    
		// Rebuilt every frame because the orbit moves the eye each frame, and updateCamera
		// multiplies gluLookAt into the projection matrix, not the modelview.
		GLU.gluPerspective(gl, 60f, aspectRatio, 0.1f, 100.0f);
		updateCamera(gl);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		 
		// Enable alpha
		gl.glEnable(GL10.GL_BLEND);
		// Additive blending: each fragment's colour times its alpha is added to what is already
		// drawn, so overlapping shapes brighten.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		// Move the shapes to where we want to paint them
		gl.glTranslatef(0, 0, -5.0f);
		// Tumble shared by all four shapes; angleZ grows by 0.1 every frame, so this keeps turning
		// after touch spin has decayed.
		gl.glRotatef(angleY + angleZ , 0.1f, 0, 0.01f);
		gl.glRotatef(angleX , 0.1f, 0.001f, 0);
		                
				                
		/*
		 * =====================================
		 * SHAPE
		 * =====================================
		 */
        gl.glPushMatrix();	       
	        // Speed feeds the rotation axis, so a fast spin tilts the axis as well as advancing
	        // the angle.
	        gl.glRotatef(angleY, 0, speedY * 0.1f, 1);
	        this.shape.draw(gl);
        gl.glPopMatrix();
        
        // The third and fourth shapes are pushed inside this matrix, so they inherit the second
        // shape's flip and counter-rotation before adding their own.
        gl.glPushMatrix();   
        	gl.glRotatef(180, 0, 0, 1);
        	gl.glRotatef(-angleY, speedY * 0.1f, 0, 1);
        	gl.glTranslatef(1.0f, 0f, 0.3f);
            this.shape.draw(gl);            
            
        	gl.glPushMatrix();  
        		gl.glRotatef(90, 0, 0, 1);
        		gl.glRotatef(-angleX, 0, speedX * 0.1f, 1);
        		gl.glTranslatef(-1.0f, 0f, 0.3f);
            	gl.glRotatef(angleY * 3, 0, 0, 1);
                this.shape.draw(gl);
            	
        		gl.glPushMatrix(); 
                	gl.glRotatef(angleX, 0, 0, 1);
                	gl.glTranslatef(-1.0f, 0f, 1.0f);
					gl.glRotatef(-angleY * 4, 0, 0, 1);
					this.shape.draw(gl);
        		gl.glPopMatrix();            	
			gl.glPopMatrix();
        gl.glPopMatrix();
        
        // Each frame keeps 98% of the speed, e.g. 0.8 becomes 0.784, then about 0.768, so without
        // touch input the spin slows toward zero.
        angleY += speedY;
        speedY *= 0.98f;
        
        angleX += speedX;
        speedX *= 0.98f;
        
        angleZ += 0.1f;  
                
        // At 0.002 rad a frame, a sweep from -1 to 1 takes about 1000 frames; the flag flips once
        // the angle reaches either bound.
        if (orbitReverse) {
        	orbitAngle += 0.002f;
        } else {
        	orbitAngle -= 0.002f;
        }       
        
        if (orbitAngle <= -1.0) {
        	orbitReverse = true;
        } else if (orbitAngle >= 1.0) {
        	orbitReverse = false;
        }
       
        // Reset to 0 rather than reduced by 360, so an angle of 361.2 drops to 0.
        if (angleY >= 360f) {
        	angleY = 0f;        
        }
        
        if (angleX >= 360f) {
        	angleX = 0f;
        }
        
        if (angleZ >= 360f) {
        	angleZ = 0f;
        }               
	
	}

	@Override
	public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Only the predefined scheme key writes colours; names compare ignoring case, and a value
		// matching none of the four, including the default none, writes nothing and shows no
		// toast.
		if(key.compareToIgnoreCase("predef_colors_pref") == 0){
			boolean schemeApplied = false;
			String predefValue = this.prefs.getString("predef_colors_pref", "none");
			if(predefValue.compareToIgnoreCase("Orange") == 0){
				// Each commit writes one colour key and notifies listeners, so this method can run
				// again for that key and reload colours from it.
				sharedPreferences.edit().putInt("1_color", Color.parseColor("#ff5d05")).commit();
				sharedPreferences.edit().putInt("2_color", Color.parseColor("#ffb505")).commit();					
				sharedPreferences.edit().putInt("3_color", Color.parseColor("#b40000")).commit();					
				sharedPreferences.edit().putInt("4_color", Color.parseColor("#1c0049")).commit();					
				schemeApplied = true;
			}
			
			if(predefValue.compareToIgnoreCase("Green") == 0){
				 sharedPreferences.edit().putInt("1_color", Color.parseColor("#84ff00")).commit();
				 sharedPreferences.edit().putInt("2_color", Color.parseColor("#004808")).commit();					
				 sharedPreferences.edit().putInt("3_color", Color.parseColor("#007138")).commit();					
				 sharedPreferences.edit().putInt("4_color", Color.parseColor("#000871")).commit();
				 schemeApplied = true;
			}
			
			if(predefValue.compareToIgnoreCase("Blue") == 0){
				 sharedPreferences.edit().putInt("1_color", Color.parseColor("#2f9bff")).commit();
				 sharedPreferences.edit().putInt("2_color", Color.parseColor("#0066ff")).commit();					
				 sharedPreferences.edit().putInt("3_color", Color.parseColor("#030091")).commit();					
				 sharedPreferences.edit().putInt("4_color", Color.parseColor("#270059")).commit();
				 schemeApplied = true;
			}
			if(predefValue.compareToIgnoreCase("Pink") == 0){
				 sharedPreferences.edit().putInt("1_color", Color.parseColor("#f154ff")).commit();
				 sharedPreferences.edit().putInt("2_color", Color.parseColor("#c80071")).commit();					
				 sharedPreferences.edit().putInt("3_color", Color.parseColor("#5d008d")).commit();					
				 sharedPreferences.edit().putInt("4_color", Color.parseColor("#30007d")).commit();
				 schemeApplied = true;
			}
			if(schemeApplied){
				Toast.makeText(context, R.string.set_predef_scheme, Toast.LENGTH_SHORT).show();
			}			
		}

		// Runs for every key, so any preference change, including each colour written above,
		// refreshes the vertex colours.
		loadColors();
		updateColorBuffer();
		
	}
	
}
