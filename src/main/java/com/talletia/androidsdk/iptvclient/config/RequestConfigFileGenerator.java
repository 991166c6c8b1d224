/*
 * Generates Java source for a class that extends RequestConfigGenerator and embeds a text file's
 * lines as string literals. writeClass picks the output directory from the classpath root plus the
 * package path, escapes each line of the request file through formatColons, and hands the finished
 * source to write2File. The generated constructor rebuilds the text in a field, and its
 * getXMLStream returns that text as a byte stream.
 */
package com.talletia.androidsdk.iptvclient.config;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class RequestConfigFileGenerator {

    private static final String BR = "\r\n";

    private static final String TEXT_INDENTATION = "    ";

    private static final String DEFAULT_CLASS = "RequestConfigDefaultClass";

    public void writeClass(String requestPath, String packageName,
            String className) {

        // A blank package name writes into the classpath root and declares this generator's own
        // package; otherwise package com.a.b maps to root + /com/a/b, which must already exist or
        // write2File fails.
        String path = null;
        if (packageName == null || "".equals(packageName.trim())) {
            path = getClass().getClassLoader().getResource("").getPath();
            packageName = getClass().getPackage().getName();
        } else {
            path = getClass().getClassLoader().getResource("").getPath()
                    + "/" + packageName.replace(".", "/");
        }
        
        if (className == null || "".equals(className.trim())) {
            className = DEFAULT_CLASS;
        }
        
        // For class Foo in package com.a.b the target is <root>/com/a/b/Foo.java, and an existing
        // file there is overwritten.
        String filePath = path + "/" + className + ".java";

        StringBuilder sb = new StringBuilder();

        sb.append("package ").append(packageName).append(";").append(BR);
        sb.append(BR);
        sb.append("import java.io.InputStream;").append(BR);
        sb.append("import java.io.ByteArrayInputStream;").append(BR);
        sb.append(BR);
        sb.append("public class ").append(className).append(" extends RequestConfigGenerator {").append(BR);
        sb.append(BR);
        sb.append(TEXT_INDENTATION).append("StringBuilder sb;").append(BR);
        sb.append(BR);
        sb.append(TEXT_INDENTATION).append("//constructor").append(BR);
        sb.append(TEXT_INDENTATION).append("public ").append(className)
                .append("() {").append(BR);
        sb.append(BR);
        sb.append(TEXT_INDENTATION)
                .append(TEXT_INDENTATION)
                .append("sb = new StringBuilder();").append(BR);
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(requestPath);
            br = new BufferedReader(fr);
            String line = null;
            sb.append(BR);
            // Each source line becomes one statement: a line <a x="1"> yields sb.append("<a
            // x=\"1\">"). No line separator is placed inside the literal, so the rebuilt text
            // joins all lines.
            while ((line = br.readLine()) != null) {
                sb.append(TEXT_INDENTATION).append(TEXT_INDENTATION)
                        .append("sb.append(\"").append(formatColons(line))
                        .append("\");").append(BR);
            }
            // drop the final line feed character
            sb.delete(sb.length() - 1, sb.length());
        } catch (FileNotFoundException e) {
            // Read errors are only printed and generation continues, so the trimming step is
            // skipped and the class is written with whatever lines were read.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Closes the constructor and adds getXMLStream, which encodes the collected text with the
        // platform default charset on each call.
        sb.append(TEXT_INDENTATION).append("}").append(BR)
                .append(BR).append(TEXT_INDENTATION).append("@Override")
                .append(BR).append(TEXT_INDENTATION)
                .append("public synchronized InputStream getXMLStream() {")
                .append(BR)
                .append(TEXT_INDENTATION)
                .append(TEXT_INDENTATION)
                .append("return new ByteArrayInputStream(sb.toString().getBytes());")
                .append(BR).append(TEXT_INDENTATION).append("}").append(BR)
                .append("}");

        write2File(filePath, sb.toString().getBytes());
    }

    /**
     * Copies the bytes in 1024-byte chunks: for 2500 bytes the reads return 1024, 1024 and 452,
     * then -1 ends the loop. Open and write errors become RuntimeException, while a failed close
     * is only printed.
     */
    private void write2File(String filePath, byte[] bytes) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            byte temp[] = new byte[1024];
            int num = 0;
            while ((num = bais.read(temp)) > 0) {
                fos.write(temp, 0, num);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * A null input becomes an empty literal.
     */
    private String formatColons(String s) {
        // The regex replacement "\\\\\"" yields a backslash before each double quote, so a line
        // say "a" is emitted as say \"a\" inside the generated string literal. Backslashes are
        // doubled first, so they also stay literal.
        return s == null ? "" : s.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
    }
}
