// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): turns
// a JS stack (the array JS reports, or the text of Error.stack) into frames.
package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.interfaces.StackFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StackTraceHelper {
    private static final Pattern STACK_FRAME_PATTERN = Pattern.compile("^(?:(.*?)@)?(.*?)\\:([0-9]+)\\:([0-9]+)$");

    public static class StackFrameImpl implements StackFrame {
        private final String mFile;
        private final String mMethod;
        private final int mLine;
        private final int mColumn;

        StackFrameImpl(String file, String method, int line, int column) {
            mFile = file;
            mMethod = method;
            mLine = line;
            mColumn = column;
        }

        public String getMethod() {
            return mMethod;
        }

        public int getLine() {
            return mLine;
        }

        public int getColumn() {
            return mColumn;
        }

        public String getFileName() {
            return mFile == null ? "" : new File(mFile).getName();
        }
    }

    public static StackFrame[] convertJsStackTrace(ReadableArray stack) {
        int size = stack == null ? 0 : stack.size();
        StackFrame[] result = new StackFrame[size];
        for (int i = 0; i < size; i++) {
            ReadableMap frame = stack.getMap(i);
            String file = frame.hasKey("file") && !frame.isNull("file") ? frame.getString("file") : null;
            String method = frame.hasKey("methodName") && !frame.isNull("methodName") ? frame.getString("methodName") : "(unknown)";
            int line = frame.hasKey("lineNumber") && !frame.isNull("lineNumber") ? frame.getInt("lineNumber") : -1;
            int column = frame.hasKey("column") && !frame.isNull("column") ? frame.getInt("column") : -1;
            result[i] = new StackFrameImpl(file, method, line, column);
        }
        return result;
    }

    public static StackFrame[] convertJsStackTrace(String stack) {
        List<StackFrame> result = new ArrayList<>();
        if (stack != null) {
            for (String line : stack.split("\n")) {
                Matcher m = STACK_FRAME_PATTERN.matcher(line.trim());
                if (m.find()) {
                    result.add(new StackFrameImpl(m.group(2), m.group(1) == null ? "(unknown)" : m.group(1),
                            Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
                } else if (!line.trim().isEmpty()) {
                    result.add(new StackFrameImpl(null, line.trim(), -1, -1));
                }
            }
        }
        return result.toArray(new StackFrame[0]);
    }
}
