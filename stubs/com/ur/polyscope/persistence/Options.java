// Stand-in for the host program's part: an installation's options, an ordered map of named
// sections (created on demand). Text form, one block per non-empty section:
//   [section name]
//   key = value
// load() reads that text back; a header's name is the text between its first '[' and its last ']',
// so a section named "[Misc]" is written and read as "[[Misc]]". Blank lines and lines starting
// with '#' are skipped.
package com.ur.polyscope.persistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class Options {

    private final Map<String, OptionsSection> sections = new LinkedHashMap<>();

    /** Creates the section on first use. */
    public OptionsSection getSection(String name) {
        return sections.computeIfAbsent(name, this::createSection);
    }

    public boolean hasSection(String name) {
        return sections.containsKey(name);
    }

    /** Makes a new, empty section; subclasses give their own section type. */
    protected OptionsSection createSection(String name) {
        return new OptionsSection(name);
    }

    public void save(Writer writer) {
        try {
            for (OptionsSection section : sections.values()) {
                if (section.isEmpty()) {
                    continue;
                }
                writer.write("[" + section.getName() + "]\n");
                for (Map.Entry<String, String> entry : section.getValues().entrySet()) {
                    writer.write(entry.getKey() + " = " + entry.getValue() + "\n");
                }
            }
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the text form back into a new Options. */
    public static Options load(Reader reader) throws IOException {
        Options options = new Options();
        options.read(reader);
        return options;
    }

    /** Adds the sections and keys of the text form to this Options. */
    public void read(Reader reader) throws IOException {
        BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        OptionsSection section = null;
        String line;
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            int close = trimmed.lastIndexOf(']');
            if (trimmed.startsWith("[") && close > 0) {
                section = getSection(trimmed.substring(1, close));
                continue;
            }
            int equals = line.indexOf('=');
            if (section == null || equals < 0) {
                throw new IOException("Not an options line: " + line);
            }
            String value = line.substring(equals + 1);
            section.setString(line.substring(0, equals).trim(), value.startsWith(" ") ? value.substring(1) : value);
        }
    }

    /** The text form, as save() writes it. */
    @Override
    public String toString() {
        StringWriter text = new StringWriter();
        save(text);
        return text.toString();
    }

    private Map<String, OptionsSection> nonEmptySections() {
        Map<String, OptionsSection> result = new LinkedHashMap<>();
        sections.forEach((name, section) -> {
            if (!section.isEmpty()) {
                result.put(name, section);
            }
        });
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Options)) {
            return false;
        }
        return nonEmptySections().equals(((Options) obj).nonEmptySections());
    }

    @Override
    public int hashCode() {
        return nonEmptySections().hashCode();
    }
}
