package zennodex.mobile.gostop.menu.entity;

import android.opengl.GLES20;

import zennodex.mobile.gostop.MainActivity;
import zennodex.mobile.gostop.menu.ShaderManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Filled circle of radius width/2 around the view origin. It uses its own flat-colour shader
 * program and draws as a triangle fan.
 */
public class CircleView extends View {

	
    static final int COORDS_PER_VERTEX = 3;              // 한번에 처리할 백터수 3개    
    private float vertices[];
    /**
     * 91 vertices: the centre plus 90 rim points.
     */
    private final int vertexCount = 360/4 + 1;  // 원을 그리는 데 필요한 점의 갯수    
    /**
     * 3 floats × 4 bytes = 12 bytes per vertex.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 한개의 백터(벡터는 3개 이므로 xyz 한개의 백터는 총 4바이트)    

    //정점 쉐이더    
    public static final String vs_Image_triangle =        
    		"uniform mat4 uMVPMatrix;" +        
    				"attribute vec4 vPosition;" +        
    				"void main() {" +        
    				"  gl_Position = uMVPMatrix * vPosition;" +        
    				"}";     
    //프래그먼트 쉐이더
    public static final String fs_Image_triangle =         
    		"precision mediump float;" +        
    				"uniform vec4 vColor;" +        
    				"void main() {" +        
    				"  gl_FragColor = vColor;" +        
    				"}";
    public float[] color;
    public float r = 100;
    public int mColorHandle;

    
    public CircleView(float x, float y, int width, int height) {
        super(x, y, width, height);
        
        // Integer division: a width of 101 gives r = 50.
        r = width/2;
        
        // 컨택스트 가져옴
        activity = MainActivity.activity;
        // MainActivity.activity must already be set when a CircleView is built.
        context = activity.getApplicationContext(); 
        // Must run after r is set, because the rim points are scaled by r.
        setupBuffer();
        shaderManager = ShaderManager.getInstance();
        shaderProgram = shaderManager.createProgram();
        setShaderProgram(shaderProgram);
    }
    
    @Override
    public void setShaderProgram(int shaderProgram) {
        this.shaderProgram = shaderProgram;
        // 세이더 해제
        if(vertexShader != -1) {
        	GLES20.glDetachShader(this.shaderProgram, vertexShader);
        	GLES20.glDetachShader(this.shaderProgram, fragmentShader);
        }
        
        // 세이더 생성 
        vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vs_Image_triangle);        
        fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fs_Image_triangle);
        // OpenGL ES 쉐이더 프로그램에 추가        
        GLES20.glAttachShader(shaderProgram, vertexShader);        
        GLES20.glAttachShader(shaderProgram, fragmentShader);
        // 실행
        GLES20.glLinkProgram(shaderProgram);
    }
    
    @Override
    public void setupBuffer() {
	
    	// 버텍스 정보
        vertices = new float[vertexCount * 3];
        
		// 1도와 라디안의 비율 (파이 / 180)
		final double diver = 0.017444444444444446;
		
        // x,y,z 좌표 
        vertices[0] = 0.0f; 		// x
        vertices[1] = 0.0f;		// y
        vertices[2] = 0.0f; 				// z
        
        // 중심점 뒤에 둘레의 점 90개
        for(int i = 0; i < 90; i++) {            
        	// Point i is stored at indices 3+3i to 5+3i; the centre takes 0–2.
        	int pos = 3 + i * 3;           
        	vertices[pos + 0] = (float) (r * Math.cos(diver * i * 360.0 / (vertexCount - 2)));
        	vertices[pos + 1] = (float) (r * Math.sin(diver * i * 360.0 / (vertexCount - 2)));
        	vertices[pos + 2] = 0.0f;
        }
        
        // 쉐이더와 관련된 vPosition의 정보를 조작하기 위해 필요한 버퍼 옵션으로 초기화
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        // 정점이 저장될 공간을 4바이트를 생성
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        // 버퍼 오브젝트 순서를 결정 - nativeOrder()는 하드웨어의 네이티브 엔디안 순서
        
        // 만든 공간에 사용할 자료형으로 해석 (float)
        mVertexBuffer = vertexByteBuffer.asFloatBuffer();
        // 만들어진 버퍼에 정점을 담고
        mVertexBuffer.put(vertices);
        // 읽어오기 쉽도록 위치를 처음으로 초기화한다.
        ((Buffer) mVertexBuffer).position(0);
        
        // 색인을 위한 버퍼 할당 
        mIndices = new short[]{0, 1, 2, 0, 2, 3};
        // short 타입으로 총 6개 적재
        ByteBuffer dlb = ByteBuffer.allocateDirect(mIndices.length * 2);
        // 6개 * 2 바이트 메모리 확보
        dlb.order(ByteOrder.nativeOrder());
        mDrawListBuffer = dlb.asShortBuffer();
        mDrawListBuffer.put(mIndices);
        ((Buffer) mDrawListBuffer).position(0);
        
        // 색깔 넣기 
       color = new float[]{255.0f, 0.0f, 0.0f, 1.0f};
    }
    
    @Override
    public void draw(float[] mvpArray) {
    	if(!visible) return;
    	
    	// drawCircle uploads matrixMVP07, not mvpArray, so the matrix steps have to run before it.
    	clearMatrix();
    	affineTrans();
    	calMatrix(mvpArray);
    	drawCircle();
    }
    
    public void drawCircle() {
        // OpenGL 객체에 있는 프로그램을 적용하도록 지정
        GLES20.glUseProgram(shaderProgram);
        // 버텍스 쉐이더의 멤버변수 vPosition의 핸들(위치)를 찾는다.
        mPositionHandle = GLES20.glGetAttribLocation(shaderProgram, "vPosition");
        // 찾은 핸들의 기능을 사용하도록 한다.
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // 버텍스 쉐이더의 멤버변수 vPosition에 값을 세팅한다.       
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, mVertexBuffer);        
        // 프래그먼트 쉐이더의 멤버변수 vColor의 핸들을 찾는다.
        mColorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor");
        // 찾은 핸들의 컬러값을 적용하도록 한다.
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);        
        // 프로젝션 변환의 멤버변수 uMVPMatrix의 핸들을 찾는다.
        mtrxhandle  = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        // 찾은 핸들에 변환 적용
        GLES20.glUniformMatrix4fv(mtrxhandle, 1, false, matrixMVP07, 0);
        // 정점을 이용해서 그리기
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexCount);
        // vPosition을 버퍼를 비활성화한다.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
