/*
 * Writes one process out in two files: the process object serialized to a ".ser" file and a Java
 * launcher source whose main method reads that file back and starts it. Only generateProgram does
 * work; assignProcess and initGenerator are empty. Any I/O or serialization failure is caught and
 * printed rather than thrown, so the ".ser" file can exist without its ".java" launcher.
 */
package mellerix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

public class JavaProcessGenerator implements ProcessGenerator{

    public void assignProcess(Process p, int processNum){
    }
    public void initGenerator(CouplerSystem system, boolean production,
                                                                String overW){
    }


    public void generateProgram(MultiLangGenerator mlg, String path, int procNumber,
                        ProcessEntry pe, Process p){
        Object proc = null;
        Class procClass = null;
        File f = new File(path);

        try{
            // Both the ".ser" and ".java" files are named path plus the process name and its number;
            // path is a folder and a file-name prefix, e.g. "out/model", name "P" and number 2 give
            // "out/modelP2.ser" and "out/modelP2.java".
            String basePath = path + p.getName() + Integer.toString(procNumber);
            String baseName = p.getName() + Integer.toString(procNumber);
            // The last path segment only, e.g. "out/model" gives "model"; it prefixes the
            // generated class name and the ".ser" name the launcher opens.
            String filename = f.getName();

            File outputFile = new File(
                path+ p.getName() +
                Integer.toString(procNumber) + ".ser");
            FileOutputStream fout = new FileOutputStream(outputFile);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            // Only p is written, so p must be serializable; otherwise the exception is caught and
            // printed below and no launcher is written.
            oos.writeObject(p);
            oos.close();

            PrintWriter pw = new PrintWriter(new FileOutputStream(
                basePath + ".java"));
            pw.println("import mellerix.*;");
            pw.println("import java.awt.*;");
            pw.println("import java.util.*;");
            pw.println("import java.beans.*;");
            pw.println("import java.beans.beancontext.*;");
            pw.println("import java.io.*;");
            pw.println(" ");

            // The class name is the prefix (the last path segment) plus baseName, matching the
            // ".java" file name.
            pw.println("public class " + filename + baseName);
            pw.println("\t{");
            pw.println("\tpublic static void main(String args[])");
            pw.println("\t\t{");
            pw.println("\t\tObject o=null;");
            pw.println("\t\ttry {");
            // The launcher opens the ".ser" by a relative name such as "modelP2.ser", so it must
            // be run from the folder holding that file.
            pw.println("\t\t\tFile serFile = new File(\"" + filename + baseName + ".ser" + "\");");
            pw.println("\t\t\tFileInputStream f = new FileInputStream(serFile);");
            pw.println("\t\t\tObjectInputStream ois = new ObjectInputStream(f);");
            pw.println("\t\t\to = ois.readObject();");
            // The launcher skips read objects until one is a SystemBean, then calls startSystem on
            // it after the try block.
            pw.println("\t\t\twhile (!(o instanceof SystemBean))");
            pw.println("\t\t\t\to = ois.readObject();");
            pw.println("\t\t\t}");
            pw.println("\t\tcatch (Exception e)");
            pw.println("\t\t\t{ e.printStackTrace();}");
            pw.println("\t\t((SystemBean)o).startSystem();");
            pw.println("\t}");
            pw.println("}");
            pw.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
