/*
 * Turns a multipart request into DWR form fields while publishing progress to the session, and
 * turns file fields into MultipartFile parameters. parseRequest shares one abort flag between the
 * session listener and the progress callback, so an abort from another request makes the next
 * callback throw and parsing end. convertOutbound needs the ConverterManager that DWR injects.
 */
package cz.drabevex.mvc.upload;

import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.directwebremoting.ConversionException;
import org.directwebremoting.dwrp.FileUpload;
import org.directwebremoting.extend.Converter;
import org.directwebremoting.extend.ConverterManager;
import org.directwebremoting.extend.FormField;
import org.directwebremoting.extend.InboundVariable;
import org.directwebremoting.extend.OutboundContext;
import org.directwebremoting.extend.OutboundVariable;
import org.directwebremoting.extend.ServerException;
import org.directwebremoting.io.InputStreamFactory;
import org.springframework.util.StreamUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * DWR's multipart handling: keeps the upload's progress in the session as UPLOAD_INFO_ and a
 * listener that aborts it as PROGRESS_LISTENER_, and converts an uploaded file into the
 * MultipartFile that a remote method takes (outbound, the file's name).
 */
public class MultipartUpload implements FileUpload, Converter {

	private ConverterManager converterManager;

	@Override
	public Map<String, FormField> parseRequest(final HttpServletRequest request) throws ServerException {
		final HttpSession session = request.getSession();
		// A one-element array, so the lambdas can share a mutable flag; the abort listener stored
		// in the session is its only writer.
		final boolean[] aborted = { false };
		session.setAttribute("PROGRESS_LISTENER_", (OutputStreamListener) () -> aborted[0] = true);
		final ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		// Called during parsing. After an abort, the next call throws, which stops parseRequest
		// and is wrapped below. contentLength is -1 when the request does not declare it.
		upload.setProgressListener((bytesRead, contentLength, item) -> {
			if (aborted[0]) {
				throw new IllegalStateException("Upload aborted");
			}
			session.setAttribute("UPLOAD_INFO_", new UploadInfo(bytesRead, contentLength, false));
		});
		final Map<String, FormField> fields = CollectionUtils.newMap();
		try {
			for (final FileItem item : upload.parseRequest(request)) {
				// If a field name repeats, only the last item is kept. Text fields are decoded as
				// UTF-8; file fields stay on disk, and close deletes their temporary data.
				fields.put(item.getFieldName(), item.isFormField() ? new FormField(item.getString("UTF-8"))
						: new FormField(item.getName(), item.getContentType(), item.getSize(), new InputStreamFactory() {

							@Override
							public InputStream getInputStream() throws IOException {
								return item.getInputStream();
							}

							@Override
							public void close() {
								item.delete();
							}
						}));
			}
		} catch (final FileUploadException | IOException | IllegalStateException e) {
			throw new ServerException("Upload failed", e);
		}
		// Reached only on success, so a failed or aborted upload leaves the last in-progress
		// UploadInfo in the session. Both sizes are the declared length, which is -1 if unknown.
		session.setAttribute("UPLOAD_INFO_", new UploadInfo(request.getContentLength(), request.getContentLength(), true));
		return fields;
	}

	@Override
	public Object convertInbound(final Class<?> paramType, final InboundVariable data) throws ConversionException {
		final FormField field = data.getFormField();
		// Absent fields and text fields convert to null.
		if (field == null || !field.isFile()) {
			return null;
		}
		// Copies the stream into a new disk item, because CommonsMultipartFile wraps a FileItem;
		// the try block closes both streams.
		final FileItem item = new DiskFileItemFactory().createItem("file", field.getMimeType(), false, field.getName());
		try (InputStream in = field.getInputStream(); OutputStream out = item.getOutputStream()) {
			StreamUtils.copy(in, out);
		} catch (final IOException e) {
			throw new ConversionException(MultipartFile.class, e);
		}
		return new CommonsMultipartFile(item);
	}

	@Override
	public OutboundVariable convertOutbound(final Object file, final OutboundContext context) throws ConversionException {
		// The value must be a MultipartFile; only its original name is sent to the client.
		return converterManager.convertOutbound(((MultipartFile) file).getOriginalFilename(), context);
	}

	@Override
	public void setConverterManager(final ConverterManager converterManager) {
		this.converterManager = converterManager;
	}

}
