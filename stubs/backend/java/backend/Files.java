package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Content files served under /files/, made in code when the backend starts: HTML packages (zip
 * with an index.html that reports its end through Finalizer.finished() or #finished, and a css/
 * folder, where the app puts its custom style), small PDFs,
 * placeholder videos, the portal page, the custom CSS the settings name and solid-colour PNGs for any
 * *.png name (icons, thumbnails, the branding images the settings name).
 */
final class Files {

    private final Map<String, Reply> files = new HashMap<>();

    Files() {
        put("seguranca.zip", "application/zip", zip("Curso Interativo de Segurança"));
        put("produtos.zip", "application/zip", zip("Treinamento de Produtos"));
        put("exercicios.zip", "application/zip", zip("Exercícios de Atendimento"));
        put("manual.pdf", "application/pdf", pdf("Manual de Atendimento", "Pagina 1: receba o cliente.", "Pagina 2: registre o pedido."));
        put("guia.pdf", "application/pdf", pdf("Guia de Boas Praticas", "Mantenha o balcao organizado."));
        put("apostila.pdf", "application/pdf", pdf("Apostila de Atendimento", "Capitulo 1: o primeiro contato."));
        for (String video : new String[]{"historia.mp4", "valores.mp4", "tour360.mp4"}) {
            put(video, "video/mp4", mp4());
        }
        put("custom_style.css", "text/css", "body { font-family: sans-serif; color: #212121; }\nh1 { color: #1565C0; }\n"
                .getBytes(StandardCharsets.UTF_8));
        put("page.html", "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Portal do Aluno</title></head>\n"
                + "<body><h1>Portal do Aluno</h1><p>Bem-vindo ao portal de treinamentos.</p></body></html>\n").getBytes(StandardCharsets.UTF_8));
    }

    Reply get(String name) {
        Reply reply = files.get(name);
        if (reply == null && name.endsWith(".png")) {
            reply = new Reply(200, "image/png", png(name));
        }
        return reply != null ? reply : Reply.error(404, "not_found");
    }

    private void put(String name, String type, byte[] body) {
        files.put(name, new Reply(200, type, body));
    }

    static String indexHtml(String title) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title>\n"
                + "<script>\n"
                + "function finish() {\n"
                + "  if (window.Finalizer) { Finalizer.finished(); } else { location.hash = 'finished'; }\n"
                + "}\n"
                + "</script></head>\n"
                + "<body><h1>" + title + "</h1>\n"
                + "<p>Leia o conteúdo e toque em Concluir ao terminar.</p>\n"
                + "<button id=\"concluir\" onclick=\"finish()\">Concluir</button>\n"
                + "</body></html>\n";
    }

    private static byte[] zip(String title) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(indexHtml(title).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("css/content.css"));
                zip.write("body { font-family: sans-serif; }\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A valid PDF with one page per text line (ASCII text, Helvetica). */
    static byte[] pdf(String title, String... pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.length; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.length + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.length; i++) {
            String text = "BT /F1 18 Tf 40 760 Td (" + title + ") Tj 0 -40 Td /F1 12 Tf (" + pages[i] + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** An MP4 file type box only: enough for a download to store and for a simulated player. */
    private static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(box, 0, box.length);
        byte[] mdat = {0, 0, 0, 8, 'm', 'd', 'a', 't'};
        out.write(mdat, 0, mdat.length);
        return out.toByteArray();
    }

    /** A 48x48 PNG in a colour taken from the name, so different images tell apart. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
