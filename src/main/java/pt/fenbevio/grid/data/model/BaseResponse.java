package pt.fenbevio.grid.data.model;

/**
 * Plain app.php reply of the write operations; callers only learn that the call succeeded.
 */
public class BaseResponse {
}
