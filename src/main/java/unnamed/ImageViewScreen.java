/*
 * A full-screen viewer for one photo, chosen by open(id). In onPaint the image is loaded lazily
 * from ImageCache as type 15, and a wait message shows until it arrives. panX and panY are the
 * image point shown at the view's centre. Soft keys 0 to 3, or touches near the edge midpoints,
 * move that point 25 pixels at a time, clamped so the view stays inside the image. Arrows mark the
 * sides where more image lies. onHide drops the image so it is fetched again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageViewScreen extends vn.com.garvador.bigone.GameScreen {
    private Image image = null;
    // id of the photo shown
    private int id;
    private NetMessage imageSource = null;
    private static ImageViewScreen instance;
    /**
     * The -1 values mean the image is not yet measured. The first paint or pan reads its size and
     * centres the view on it.
     */
    private int panX = -1, panY = -1, imageWidth = -1, imageHeight = -1;

    public ImageViewScreen() {
        screenId = 36;
    }

    /**
     * open chooses the photo and clears the image and pan state, so the next paint loads and
     * centres the new photo.
     */
    public void open(int id) {
        this.id = id;
        image = null;
        panY = -1;
        panX = -1;
        imageWidth = -1;
        imageHeight = -1;
    }

    public static ImageViewScreen getInstance() {
        if (instance == null) {
            instance = new ImageViewScreen();
        }
        return instance;
    }

    public void reset() {
        super.reset();
        refreshSoftKeys();
        vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
    }

    public void handleSoftKeyAction(int key) {
        super.handleSoftKeyAction(key);

        if (isBusy()) {
            return;
        }

        pan(key);
    }

    private void pan(int direction) {
        if (image != null) {
            int width = getScreenWidth();
            // The viewport excludes a 20-pixel strip at the bottom of the screen.
            int height = getScreenHeight() - 20;
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;

            if (panX == -1) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                panX = imageWidth >> 1;
                panY = imageHeight >> 1;
            }

            int scale = 25;
            
            switch (direction) {
                case 0: // up

                    // An axis pans only when the image is larger than the viewport on that axis.
                    if (imageHeight > height) {
                        // panY never goes below halfHeight, so the image's top edge stops at the
                        // view's top. For example, with halfHeight 140 and panY 150, the gap of 10
                        // is under 25, so panY becomes 140.
                        if (panY - halfHeight >= scale) {
                            panY -= scale;
                        } else if (panY - halfHeight > 0) {
                            panY -= panY - halfHeight;
                        }
                    }
                    break;

                case 1: // down

                    if (imageHeight > height) {
                        // Moving down is clamped the same way, at imageHeight minus halfHeight.
                        if (imageHeight - (panY + halfHeight) >= scale) {
                            panY += scale;
                        } else if (imageHeight - (panY + halfHeight) > 0) {
                            panY += imageHeight - (panY + halfHeight);
                        }
                    }
                    break;

                case 2: // left

                    if (imageWidth > width) {
                        if (panX - halfWidth >= scale) {
                            panX -= scale;
                        } else if (panX - halfWidth > 0) {
                            panX -= panX - halfWidth;
                        }
                    }
                    break;

                case 3: // right

                    if (imageWidth > width) {
                        if (imageWidth - (panX + halfWidth) >= scale) {
                            panX += scale;
                        } else if (imageWidth - (panX + halfWidth) > 0) {
                            panX += imageWidth - (panX + halfWidth);
                        }
                    }
                    break;
            }

            vn.com.garvador.bigone.BigOneApp.resetRepaintTimer();
        }
    }

    public void onPaint(Graphics g) {
        int width = getScreenWidth();
        int height = getScreenHeight() - 20;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;

        paintSplash(g);

        // Until the cache delivers, every paint repeats the lookup and shows the wait text.
        if (image == null) {
            this.imageSource = ImageCache.getInstance().findEntry(id, (byte) 15);
            image = ImageCache.getInstance().getImage(imageSource);
        }

        if (image != null) {
            if (panX == -1) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                panX = imageWidth >> 1;
                panY = imageHeight >> 1;
            }

            // Anchor 3 is HCENTER|VCENTER, so the image point panX lands at halfWidth. For
            // example, imageWidth 400, panX 260 and halfWidth 120 put the image centre at 60.
            g.drawImage(image, (imageWidth >> 1) - (panX - halfWidth), (imageHeight >> 1) - (panY - halfHeight), 3);
        } else {
            vn.com.garvador.bigone.BigOneApp.softKeyLeft.drawText(g, "Vui l\u00f2ng \u0111\u1ee3i...", halfWidth, halfHeight, 3);

        }

        if (image != null) {
            // Each arrow appears only while the image extends past the view on that side. The
            // anchors are LEFT|VCENTER (6), RIGHT|VCENTER (10), TOP|HCENTER (17) and
            // BOTTOM|HCENTER (33).
            if (panX > halfWidth) {
                g.drawImage(vn.com.garvador.bigone.BigOneApp.arrowLeft, 0, halfHeight, 6);
            }

            if (imageWidth > panX + halfWidth) {
                g.drawImage(vn.com.garvador.bigone.BigOneApp.arrowRight, width, halfHeight, 10);
            }

            if (panY > halfHeight) {
                g.drawImage(vn.com.garvador.bigone.BigOneApp.arrowUp, halfWidth, 0, 17);
            }

            if (imageHeight > panY + halfHeight) {
                g.drawImage(vn.com.garvador.bigone.BigOneApp.arrowDown, halfWidth, height, 33);
            }
        }

        paintSoftKeys(g);
        paintPopup(g);
        paintMenu(g);
    }

    public void refreshSoftKeys() {
        if (isBusy()) {
            super.refreshSoftKeys();
        } else {
            // Only the right soft key is labelled, with "Đóng".
            setSoftKeys(-1, 1, "", "Đóng");
        }
    }

    public void onPointerPressed(int xx, int yy) {
        int width = getScreenWidth();
        int height = getScreenHeight() - 20;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;

        super.onPointerPressed(xx, yy);

        // A touch in a 40-pixel band around the vertical middle, within 20 pixels of the left or
        // right edge, pans sideways. These zones match the arrow positions.
        if (yy < halfHeight + 20 && yy > halfHeight - 20) {
            if (xx > width - 20) {
                pan(3);
            } else if (xx < 20) {
                pan(2);
            }
        }

        // The same test on the horizontal middle pans up or down from the top or bottom 20 pixels.
        if (xx < halfWidth + 20 && xx > halfWidth - 20) {
            if (yy > height - 20) {
                pan(1);
            } else if (yy < 20) {
                pan(0);
            }
        }
    }

    public void onHide() {
        // The pan state is kept until open is called.
        image = null;
    }
}
