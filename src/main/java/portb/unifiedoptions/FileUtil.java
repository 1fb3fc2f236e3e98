package portb.unifiedoptions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import manifold.rt.api.NoBootstrap;

@NoBootstrap
public class FileUtil {
    /**
     * The file's lines in a list that the caller may add to; an empty one when the file does not
     * exist.
     */
    public static List<String> readAllLinesOrEmptyList(Path path) {
        if (!Files.exists(path)) {
            return new ArrayList<>();
        }
        try {
            // The lines are copied into an ArrayList so the caller can always add to them. An I/O
            // failure surfaces as UncheckedIOException.
            return new ArrayList<>(Files.readAllLines(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
