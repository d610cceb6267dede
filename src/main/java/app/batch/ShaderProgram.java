/*
 * Passes one of two GLSL shader pairs to the base class, which provides programId, and wraps the
 * GL calls that feed that program: attribute pointers for position and texture coordinates,
 * colour, matrix and lighting uniforms, and triangle draws. Attribute and uniform locations are
 * looked up once in the constructor and reused by every setter. vertexCount works as a small state
 * machine: -1 means no vertex source, setRange or setVertexPointer records a count, draw passes it
 * to glDrawArrays, and reset returns it to -1. useProgram enables the attribute arrays that
 * drawing reads, and disableAttribs turns them off again.
 */
package app.batch;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.logging.Level;

public final class ShaderProgram extends ShaderProgram2 implements GlCommands {
    /**
     * Location of uRGBAdd for type 1 and of uColor otherwise; setColor, setMode and setViewport
     * all write a vec4 here.
     */
    public final int colorLocation;
    /**
     * Location of uAspect for type 1 and of the uPVM matrix otherwise, so the same field names a
     * float in one program and a mat4 in the other.
     */
    public final int matrixLocation;
    /**
     * Location of uAngleScaleTranslate for type 1 and of uEnableLighting otherwise.
     */
    public final int paramLocation;
    public final int positionLocation;
    public final int shaderType;
    public final int texCoordLocation;
    /**
     * Vertex count for the next draw; -1 means no vertex source has been set since construction or
     * the last reset.
     */
    public int vertexCount;

    /**
     * The sprite vertex shader scales aPos by uAngleScaleTranslate.y, rotates it by .x, offsets it
     * by .z and .w and multiplies x by uAspect; e.g. angle 0, scale 2, offset (0.5, 0) and aspect
     * 0.5 move (1, 1) to (1.25, 2).
     */
    public ShaderProgram(int i) {
        // type 1 is the 2D sprite shader, every other type the lit 3D shader
        super(i == 1
                        ? "precision mediump float;attribute vec2 aPos;attribute vec2 aTex;uniform float uAspect;uniform vec4 uAngleScaleTranslate;varying vec2 vTex;void main() {   float xScaled = aPos.x * uAngleScaleTranslate.y;   float yScaled = aPos.y * uAngleScaleTranslate.y;   float xRot = xScaled * cos(uAngleScaleTranslate.x) - yScaled * sin(uAngleScaleTranslate.x);   float yRot = yScaled * cos(uAngleScaleTranslate.x) + xScaled * sin(uAngleScaleTranslate.x);   gl_Position.x = (xRot + uAngleScaleTranslate.z) * uAspect;   gl_Position.y = yRot + uAngleScaleTranslate.w;   gl_Position.z = 0.0;   gl_Position.w = 1.0;   vTex = aTex;}"
                        : "precision mediump float;attribute vec3 aPos;attribute vec2 aTex;varying vec2 vTex;varying vec3 vNorm;uniform mat4 uPVM;void main() {   vTex = aTex;   gl_Position = uPVM * vec4(aPos, 1.0);   vNorm = aPos;}",
                i == 1
                        ? "precision mediump float;varying vec2 vTex;uniform sampler2D uTex;uniform vec4 uRGBAdd;void main() {   gl_FragColor = clamp(texture2D(uTex, vTex) + uRGBAdd, 0.0, 1.0);}"
                        : "precision mediump float;varying lowp vec2 vTex;varying vec3 vNorm;uniform sampler2D uTex;uniform float uEnableLighting;uniform vec4 uColor;void main() {   float lambertian = uEnableLighting == 1.0 ? clamp(dot(vec3(0.0, 0.0, 1.0), normalize(vNorm)), 0.0, 1.0) : 1.0;   vec4 color = texture2D(uTex, vTex) * uColor;   gl_FragColor = vec4(lambertian * color.rgb, color.a);}");
        this.shaderType = i;
        switch (i) {
            case 1:
                this.vertexCount = -1;
                this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPos");
                this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTex");
                this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "uAspect");
                this.paramLocation = GLES20.glGetUniformLocation(this.programId, "uAngleScaleTranslate");
                this.colorLocation = GLES20.glGetUniformLocation(this.programId, "uRGBAdd");
                // Points the sampler uTex at texture unit 0, so textures must be bound on unit 0
                // for either program.
                GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "uTex"), 0);
                return;
            default:
                this.vertexCount = -1;
                this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPos");
                this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTex");
                this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "uPVM");
                this.paramLocation = GLES20.glGetUniformLocation(this.programId, "uEnableLighting");
                this.colorLocation = GLES20.glGetUniformLocation(this.programId, "uColor");
                GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "uTex"), 0);
                return;
        }
    }

    @Override // gl.BaseShaderProgram
    public final void disableAttribs() {
        switch (this.shaderType) {
            case 0:
                GLES20.glDisableVertexAttribArray(this.positionLocation);
                GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                return;
            default:
                GLES20.glDisableVertexAttribArray(this.positionLocation);
                GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                return;
        }
    }

    @Override // gl.BaseShaderProgram
    public final void useProgram() {
        switch (this.shaderType) {
            case 0:
                super.useProgram();
                GLES20.glEnableVertexAttribArray(this.positionLocation);
                GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                return;
            default:
                super.useProgram();
                GLES20.glEnableVertexAttribArray(this.positionLocation);
                GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                return;
        }
    }

    public void setLightingEnabled(boolean z) {
        // The fragment shader tests uEnableLighting == 1.0, so true shades by the dot of +z with
        // the normalised vertex position and false gives full brightness.
        GLES20.glUniform1f(this.paramLocation, z ? 1.0f : 0.0f);
    }

    @Override // app.batch.GlCommands
    public void setColor(float[] fArr) {
        GLES20.glUniform4f(this.colorLocation, fArr[0], fArr[1], fArr[2], fArr[3]);
    }

    @Override // app.batch.GlCommands
    public void reset() {
        // no vertices were set; only the severity level is picked here
        if (this.vertexCount == -1) {
            Level level = Level.SEVERE;
        }
        this.vertexCount = -1;
    }

    @Override // app.batch.GlCommands
    public void setTexture(int i) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override // app.batch.GlCommands
    public void translate(float f, float f2) {
    }

    @Override // app.batch.GlCommands
    public void scale(float f, float f2) {
    }

    @Override // app.batch.GlCommands
    public void setViewport(float f, float f2, float f3, float f4) {
        GLES20.glUniform4f(this.colorLocation, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override // app.batch.GlCommands
    public void setOrigin(float f, float f2) {
    }

    @Override // app.batch.GlCommands
    public void setTranslate3(float f, float f2, float f3) {
    }

    @Override // app.batch.GlCommands
    public void setAspect(float f) {
    }

    @Override // app.batch.GlCommands
    public void setRange(int i, int i2) {
        // vertices already set and not yet reset
        if (this.vertexCount != -1) {
            Level level = Level.SEVERE;
        }
        this.vertexCount = 6;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override // app.batch.GlCommands
    public void setVertexPointer(FloatBuffer floatBuffer, int i, int i2) {
        // vertices already set and not yet reset
        if (this.vertexCount != -1) {
            Level level = Level.SEVERE;
        }
        this.vertexCount = i2;
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 12, floatBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, i);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override // app.batch.GlCommands
    public void setDepth(float f) {
    }

    @Override // app.batch.GlCommands
    public void draw() {
        int i = this.vertexCount;
        // fewer vertices than one triangle
        if (i < 3) {
            Level level = Level.SEVERE;
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, i);
    }

    @Override // app.batch.GlCommands
    public void setVertices(FloatBuffer floatBuffer) {
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, floatBuffer);
    }

    @Override // app.batch.GlCommands
    public void setMode(int i) {
        GLES20.glUniform4f(this.colorLocation, (i & 255) / 255.0f, ((i >> 8) & 255) / 255.0f, ((i >> 16) & 255) / 255.0f, ((i >> 24) & 255) / 255.0f);
    }

    @Override // app.batch.GlCommands
    public void flush() {
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, 12);
    }

    @Override // app.batch.GlCommands
    public void setBlend(int i) {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, i, GLES20.GL_UNSIGNED_INT, 0);
    }

    @Override // app.batch.GlCommands
    public void setMatrix(float[] fArr) {
        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, fArr, 0);
    }
}
