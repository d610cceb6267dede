/*
 * Base for the GLES 2.0 programs in this package, each wrapping one program handle in programId.
 * The source constructor compiles, links and activates a program, so a subclass constructor can
 * look up locations and set uniforms right after super. The other two constructors only record a
 * handle or nothing. kind records which constructor ran and drives toString, while subclasses add
 * attribute handling through useProgram and disableAttribs.
 */
package app.batch;

import android.opengl.GLES20;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ShaderProgram2 {
    /**
     * 0 when built from shader source, 1 when wrapping a given handle, 2 from the no-argument
     * constructor; only 1 changes what toString returns.
     */
    public final int kind;
    public int programId;

    public ShaderProgram2() {
        kind = 2;
    }

    public ShaderProgram2(int handle) {
        kind = 1;
        programId = handle;
    }

    /**
     * Compile and link failures are only logged at SEVERE and construction carries on, so
     * programId still holds the handle glCreateProgram returned.
     */
    public ShaderProgram2(String vertexShader, String fragmentShader) {
        kind = 0;

        programId = GLES20.glCreateProgram();

        int vertexShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShaderId, vertexShader);
        GLES20.glCompileShader(vertexShaderId);

        int[] compileParams = new int[1];
        GLES20.glGetShaderiv(vertexShaderId, GLES20.GL_COMPILE_STATUS, compileParams, 0);
        if (compileParams[0] == 0) {
            Level level = Level.SEVERE;
            Logger.getLogger(ShaderProgram2.class.getName()).log(level, GLES20.glGetShaderInfoLog(vertexShaderId));
        }

        int fragmentShaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShaderId, fragmentShader);
        GLES20.glCompileShader(fragmentShaderId);

        // compileParams is reused here, so the vertex shader's status is overwritten.
        GLES20.glGetShaderiv(fragmentShaderId, GLES20.GL_COMPILE_STATUS, compileParams, 0);
        if (compileParams[0] == 0) {
            Level level = Level.SEVERE;
            Logger.getLogger(ShaderProgram2.class.getName()).log(level, GLES20.glGetShaderInfoLog(fragmentShaderId));
        }

        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);

        int[] statusParams = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, statusParams, 0);

        if (statusParams[0] == 0) {
            Level level = Level.SEVERE;
            Logger logger = Logger.getLogger(ShaderProgram2.class.getName());
            logger.log(level, GLES20.glGetProgramInfoLog(programId));
            logger.log(level, GLES20.glGetShaderInfoLog(vertexShaderId));
            logger.log(level, GLES20.glGetShaderInfoLog(fragmentShaderId));
        }

        // A linked program keeps its compiled code, so the shader objects can be detached and
        // deleted straight away.
        GLES20.glDetachShader(programId, vertexShaderId);
        GLES20.glDetachShader(programId, fragmentShaderId);
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);

        // Leaves the program current, which the glUniform calls in subclass constructors rely on,
        // because glUniform applies to the current program.
        GLES20.glUseProgram(programId);
    }

    /**
     * Turns each of the four bytes, highest first, into one char; for example 0x41424344 gives
     * "ABCD".
     */
    public static String toFourCharString(int code) {
        return "" + (char) ((code >> 24) & 0xff) + (char) ((code >> 16) & 0xff) + (char) ((code >> 8) & 0xff) + (char) ((code) & 0xff);
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    /**
     * True only if every bit of flags is also set in programId; flags 0 always matches.
     */
    public boolean hasFlags(int flags) {
        return (programId & flags) == flags;
    }

    public boolean isEnabled() {
        return hasFlags(1);
    }

    public String toString() {
        switch (kind) {
            default:
                return super.toString();
            case 1:
                return toFourCharString(programId);
        }
    }

    public void delete() {
        GLES20.glDeleteProgram(programId);
    }

    public abstract void disableAttribs();
}
