package com.zendanor.client.android.epub3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet as CurlRenderer draws it: a strip of columns over its page rectangle (scene units),
 * folded along a vertical line round a cylinder. Left of the fold it lies flat, front up; over half
 * a turn of the cylinder it wraps round; beyond that it lies turned over, back up. A flipped sheet
 * lies wholly turned over, mirrored across the rectangle's left edge (the spine).
 */
public class CurlMesh {

	private static final float PI = (float) Math.PI;

	private final int columns;

	private final CurlPage page = new CurlPage();

	private final RectF rect = new RectF();

	private boolean flipped;

	private boolean curled;

	private float foldX;

	private float radius;

	private int[] textureIds;

	private final FloatBuffer vertices;

	private final FloatBuffer texCoords;

	public CurlMesh(int columns) {
		this.columns = columns;
		// Each column is two triangles: 6 vertices of 2 floats, 4 bytes each. So 20 columns take
		// 960 bytes. The buffers are direct and in native order, as GL reads them.
		vertices = ByteBuffer.allocateDirect(columns * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoords = ByteBuffer.allocateDirect(columns * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public CurlPage getTexturePage() {
		return page;
	}

	public void setRect(RectF r) {
		rect.set(r);
	}

	/** Lays the sheet flat, front up (false) or turned over (true). */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
		curled = false;
	}

	/** Folds the sheet along x = foldX round a cylinder of the given radius. */
	public void curl(float foldX, float radius) {
		flipped = false;
		curled = true;
		this.foldX = foldX;
		this.radius = radius;
	}

	/** GL textures are lost with the surface; load them again on the next draw. */
	public void resetTexture() {
		textureIds = null;
	}

	private float angleAt(float x) {
		if (flipped) {
			return PI;
		}
		// The angle is the arc length past the fold over the radius, capped at pi (half a turn).
		return !curled || x <= foldX ? 0 : Math.min((x - foldX) / radius, PI);
	}

	private float foldedX(float x) {
		if (flipped) {
			// Mirrors across the spine. For example, with left 0, x 0.8 goes to -0.8.
			return 2 * rect.left - x;
		}
		if (!curled || x <= foldX) {
			return x;
		}
		float d = x - foldX;
		// On the cylinder, x projects to foldX + r sin(d/r). Past the arc pi r, the sheet runs
		// back leftward. For example, with r 0.1 and d 0.5, it lies at foldX - 0.186.
		return d < PI * radius ? foldX + radius * (float) Math.sin(d / radius) : foldX - (d - PI * radius);
	}

	public void draw(GL10 gl) {
		if (textureIds == null) {
			textureIds = new int[2];
			// Names are made on the first draw and again after resetTexture, and both sides are
			// then loaded.
			gl.glGenTextures(2, textureIds, 0);
			page.texturesChanged = true;
		}
		if (page.texturesChanged) {
			loadTexture(gl, textureIds[0], page.getBitmap(CurlPage.SIDE_FRONT));
			loadTexture(gl, textureIds[1], page.getBitmap(CurlPage.SIDE_BACK));
			page.texturesChanged = false;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
		// The side facing away from the viewer lies higher, so it is drawn last, on top.
		drawSide(gl, false);
		drawSide(gl, true);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private void drawSide(GL10 gl, boolean back) {
		vertices.clear();
		texCoords.clear();
		int count = 0;
		for (int i = 0; i < columns; i++) {
			float x0 = rect.left + rect.width() * i / columns;
			float x1 = rect.left + rect.width() * (i + 1) / columns;
			// A column goes to the back pass once its middle has turned past a quarter turn. Each
			// column is thus drawn in exactly one pass.
			if ((angleAt((x0 + x1) / 2) > PI / 2) != back) {
				continue;
			}
			// The back image is mirrored, so it reads right once the sheet lies turned over.
			float u0 = back ? 1f - (float) i / columns : (float) i / columns;
			float u1 = back ? 1f - (float) (i + 1) / columns : (float) (i + 1) / columns;
			float fx0 = foldedX(x0);
			float fx1 = foldedX(x1);
			vertices.put(new float[] { fx0, rect.top, fx0, rect.bottom, fx1, rect.top, fx1, rect.top, fx0, rect.bottom, fx1, rect.bottom });
			texCoords.put(new float[] { u0, 0, u0, 1, u1, 0, u1, 0, u0, 1, u1, 1 });
			count += 6;
		}
		// Nothing faces this way, so binding and drawing are skipped.
		if (count == 0) {
			return;
		}
		vertices.position(0);
		texCoords.position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[back ? 1 : 0]);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
	}

	private static void loadTexture(GL10 gl, int textureId, Bitmap bitmap) {
		Bitmap texture;
		if (bitmap == null) {
			// A side without an image is drawn plain white.
			texture = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			texture.eraseColor(Color.WHITE);
		} else {
			// GL ES 1.0 wants sides that are powers of two.
			texture = Bitmap.createScaledBitmap(bitmap, powerOfTwo(bitmap.getWidth()), powerOfTwo(bitmap.getHeight()), true);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
	}

	private static int powerOfTwo(int n) {
		// n of 1 or less gives 1.
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

}
