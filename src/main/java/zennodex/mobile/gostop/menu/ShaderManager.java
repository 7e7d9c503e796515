/*
 * Singleton that builds the GLES 2.0 program for drawing textured quads and records every program
 * it creates so groups can be deleted together. init must run with a current GL context before
 * other calls, since it allocates the lists and links the shared program. The attribute and
 * uniform locations of that program are cached in static fields. createProgram puts new programs
 * in the menu list while startMenu is in effect and in the common list otherwise.
 * clearProgramMenu, clearProgramCard and destroy free those groups.
 */
package zennodex.mobile.gostop.menu;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;

import java.util.ArrayList;

public class ShaderManager {
	private static ShaderManager shaderManager;

    public static int vertexShader = -1;
    public static int fragmentShader = -1;

    public static int shaderProgram = -1;

	/**
	 * Vertex stage multiplies each position by uMVPMatrix and passes the texture coordinate
	 * unchanged to the fragment stage.
	 */
	public final String vs_Image =
        "uniform mat4 uMVPMatrix;" +
        "attribute vec4 vPosition;"+
        "attribute vec2 a_texCoord;"+
        "varying vec2 v_texCoord;" +
        "void main() {" +
        "  gl_Position = uMVPMatrix * vPosition;"+
        "  v_texCoord = a_texCoord;"+
        "}";

	/**
	 * Fragment stage takes each pixel's colour straight from the bound texture at the interpolated
	 * coordinate.
	 */
	public String fs_Image =
        "precision mediump float;"+
        "varying vec2 v_texCoord;"+
        "uniform sampler2D s_texture;"+
        "void main()"+
        "{" +
        "   gl_FragColor = texture2D(s_texture, v_texCoord);" +
        "}";

	public ArrayList<Integer> menuList;
	public ArrayList<Integer> commonList;
	public ArrayList<Integer> cardList;
	
	public ArrayList<Integer> alphaHandleList;
	public ArrayList<Integer> alphaUsedList;
	
	public static boolean bStartMenu;
    public static int mPositionHandle;
    public static int mTexCoordLoc;
    public static int mtrxhandle;
    public static int mSamplerLoc;

    public static int programHandle;
    public int alphaProgra01;

	private ShaderManager() {
	}

	public void init() {
		commonList = new ArrayList<Integer>();
		menuList = new ArrayList<Integer>();
		cardList = new ArrayList<Integer>();
		
		// Resetting the flag sends programs created after init to commonList until startMenu is
		// called.
		bStartMenu = false;

		programHandle = glCreateProgram();
		alphaHandleList = new ArrayList<Integer>();

		// Shader setup runs last, after the lists exist, because createProgramCommon adds to
		// commonList.
		setShaderProgram();
	}

	public int loadShader(int type, String shaderCode){
        int shader = glCreateShader(type);

        glShaderSource(shader, shaderCode);
        glCompileShader(shader);

        return shader;
    }

	public void setShaderProgram() {
        // The shared program is itself recorded in commonList, so destroy also reaches it through
        // that list.
        shaderProgram = createProgramCommon();

        if( vertexShader != -1 ) {
        	glDetachShader(shaderProgram, vertexShader);
        	glDetachShader(shaderProgram, fragmentShader);
        }
        
        vertexShader = loadShader( GLES20.GL_VERTEX_SHADER, vs_Image);
        fragmentShader = loadShader( GLES20.GL_FRAGMENT_SHADER, fs_Image);

        glAttachShader(shaderProgram, vertexShader);
        glAttachShader(shaderProgram, fragmentShader);

        // Locations are queried only after linking, because they are assigned when the program is
        // linked.
        glLinkProgram(shaderProgram);
        
        mPositionHandle = GLES20.glGetAttribLocation( shaderProgram, "vPosition" );
        mTexCoordLoc = GLES20.glGetAttribLocation( shaderProgram, "a_texCoord" );

        mtrxhandle = glGetUniformLocation(shaderProgram, "uMVPMatrix");

        mSamplerLoc = glGetUniformLocation( shaderProgram, "s_texture" );
	}

	public int createProgram() {
		int program = -1;
		// For example, after startMenu() a new program lands in menuList and clearProgramMenu()
		// frees it. After stopMenu() it lands in commonList, which only destroy clears.
		if( bStartMenu ) {
			program = createProgramMenu();
		}
		else {
			program = createProgramCommon();
		}
		
		return program;
	}

    public int createProgramMenu() {
    	int program = glCreateProgram();
    	menuList.add(program);
    	return program;
    }

    public int createProgramCommon() {
    	int program = glCreateProgram();
    	commonList.add(program);
    	return program;
    }
    
    public int createProgramCard() {
    	int program = glCreateProgram();
    	cardList.add(program);
    	return program;
    }

    public int createAlphaProgram() {
    	int program = glCreateProgram();
    	alphaHandleList.add(program);
    	return program;
    }

    public void clearProgramCard() {
    	clearProgram(cardList);
    }
    
    public void clearProgramMenu() {
    	clearProgram(menuList);
    }
    
    public void clearProgram( ArrayList<Integer> programList ) {
    	for( int i=0; i<programList.size(); i++ ) {
    		int program = programList.get(i);
    		glDeleteProgram( program );
    	}

   		// The list is emptied after deletion so a second clear does not delete the same names
   		// again.
   		programList.clear();
    }

    public void startMenu() {
    	bStartMenu = true;
    }

    public void stopMenu() {
    	bStartMenu = false;
    }

    public void destroy() {
    	clearProgram(menuList);
    	clearProgram(commonList);
    	clearProgram(alphaHandleList);

    	clearProgramCard();

        GLES20.glDeleteProgram(shaderProgram);
    }

    public static ShaderManager getInstance() {
		if( shaderManager == null ) {
			shaderManager = new ShaderManager();
		}
		
		return shaderManager;
	}
}
