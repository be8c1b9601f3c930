/*
 * Holds a cube of side 1 centred on the origin in direct, native-order buffers that GL10 reads
 * while drawing. The constructor fills the positions and the 36 triangle indices once, while
 * setColors rewrites the per-vertex RGBA between frames. draw enables the vertex and colour
 * arrays, draws the indexed triangles and then disables both arrays again.
 */
package com.bradavex.colorslivewallpaper.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A cube of 8 vertices, each drawn in its own RGBA colour, blended across the faces.
 */
public class ShapeModel {
	private static final float[] VERTICES = {
		-0.5f, -0.5f, -0.5f,
		0.5f, -0.5f, -0.5f,
		0.5f, 0.5f, -0.5f,
		-0.5f, 0.5f, -0.5f,
		-0.5f, -0.5f, 0.5f,
		0.5f, -0.5f, 0.5f,
		0.5f, 0.5f, 0.5f,
		-0.5f, 0.5f, 0.5f
	};

	// Two triangles for each of the six faces.
	private static final byte[] INDICES = {
		0, 4, 5, 0, 5, 1,
		1, 5, 6, 1, 6, 2,
		2, 6, 7, 2, 7, 3,
		3, 7, 4, 3, 4, 0,
		4, 7, 6, 4, 6, 5,
		3, 0, 1, 3, 1, 2
	};

	private final FloatBuffer vertexBuffer = floatBuffer(VERTICES.length);
	/**
	 * Holds 32 floats: 24 coordinates / 3 gives 8 vertices, times 4 channels.
	 */
	private final FloatBuffer colorBuffer = floatBuffer(VERTICES.length / 3 * 4);
	private final ByteBuffer indexBuffer = ByteBuffer.allocateDirect(INDICES.length);

	public ShapeModel() {
		this.vertexBuffer.put(VERTICES).position(0);
		this.indexBuffer.put(INDICES).position(0);
	}

	private static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * RGBA for each of the 8 vertices, in vertex order.
	 */
	public void setColors(float[] colors) {
		// Copies exactly 32 floats, so a shorter array throws and any extra entries are ignored.
		// Rewinding lets GL read from the first vertex.
		this.colorBuffer.put(colors, 0, this.colorBuffer.capacity()).position(0);
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, INDICES.length, GL10.GL_UNSIGNED_BYTE, this.indexBuffer);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
