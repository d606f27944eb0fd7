/*
 * Stand-in for the host program's part: builds the text of a controller script line by line.
 * defineSecondary opens a secondary program ("sec <name>():"), end closes the innermost open
 * block ("end"), and the lines in between are indented by two spaces per open block.
 * generateScript gives the lines joined by newlines, ending with a newline.
 */
package com.ur.polyscope.scriptwriter;

public class ScriptWriter {

    private static final String INDENT = "  ";

    private final StringBuilder script = new StringBuilder();
    private int depth;

    public ScriptWriter() {
    }

    /** Opens a secondary program: it runs beside the main program on the controller. */
    public void defineSecondary(String name) {
        appendLine("sec " + name + "():");
        depth++;
    }

    public void appendLine(String line) {
        for (int i = 0; i < depth; i++) {
            script.append(INDENT);
        }
        script.append(line).append('\n');
    }

    public void end() {
        depth--;
        appendLine("end");
    }

    public String generateScript() {
        return script.toString();
    }
}
