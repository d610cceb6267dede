/*
 * Callback interface of two methods taking ArrayList arguments, one of which also takes a float.
 */
package app.model;

import java.util.ArrayList;

public interface PathConsumer {
    void addCurve(ArrayList first, ArrayList second, ArrayList third, float value, ArrayList fourth);

    void finishContour(ArrayList list);
}
