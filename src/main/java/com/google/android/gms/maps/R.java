package com.google.android.gms.maps;

public final class R {

    private R() {
    }


    public static final class attr {


        public static final int ambientEnabled = 0x7f04002d;

        public static final int cameraBearing = 0x7f04009d;

        public static final int cameraMaxZoomPreference = 0x7f04009e;

        public static final int cameraMinZoomPreference = 0x7f04009f;

        public static final int cameraTargetLat = 0x7f0400a0;

        public static final int cameraTargetLng = 0x7f0400a1;

        public static final int cameraTilt = 0x7f0400a2;

        public static final int cameraZoom = 0x7f0400a3;

        public static final int latLngBoundsNorthEastLatitude = 0x7f04022f;

        public static final int latLngBoundsNorthEastLongitude = 0x7f040230;

        public static final int latLngBoundsSouthWestLatitude = 0x7f040231;

        public static final int latLngBoundsSouthWestLongitude = 0x7f040232;

        public static final int liteMode = 0x7f04028b;

        public static final int mapType = 0x7f04028e;

        public static final int uiCompass = 0x7f040456;

        public static final int uiMapToolbar = 0x7f040457;

        public static final int uiRotateGestures = 0x7f040458;

        public static final int uiScrollGestures = 0x7f040459;

        public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f04045a;

        public static final int uiTiltGestures = 0x7f04045b;

        public static final int uiZoomControls = 0x7f04045c;

        public static final int uiZoomGestures = 0x7f04045d;

        public static final int useViewLifecycle = 0x7f040461;

        public static final int zOrderOnTop = 0x7f04047c;

        private attr() {
        }
    }


    public static final class id {


        public static final int hybrid = 0x7f0a042a;

        public static final int none = 0x7f0a062b;

        public static final int normal = 0x7f0a062c;

        public static final int satellite = 0x7f0a0795;

        public static final int terrain = 0x7f0a0864;

        private id() {
        }
    }


    public static final class styleable {


        public static final int[] MapAttrs = new int[] {
            0x7f04002d,
            0x7f04009d,
            0x7f04009e,
            0x7f04009f,
            0x7f0400a0,
            0x7f0400a1,
            0x7f0400a2,
            0x7f0400a3,
            0x7f04022f,
            0x7f040230,
            0x7f040231,
            0x7f040232,
            0x7f04028b,
            0x7f04028e,
            0x7f040456,
            0x7f040457,
            0x7f040458,
            0x7f040459,
            0x7f04045a,
            0x7f04045b,
            0x7f04045c,
            0x7f04045d,
            0x7f040461,
            0x7f04047c
        };

        public static final int MapAttrs_ambientEnabled = 0;

        public static final int MapAttrs_cameraBearing = 1;

        public static final int MapAttrs_cameraMaxZoomPreference = 2;

        public static final int MapAttrs_cameraMinZoomPreference = 3;

        public static final int MapAttrs_cameraTargetLat = 4;

        public static final int MapAttrs_cameraTargetLng = 5;

        public static final int MapAttrs_cameraTilt = 6;

        public static final int MapAttrs_cameraZoom = 7;

        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;

        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;

        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;

        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;

        public static final int MapAttrs_liteMode = 12;

        public static final int MapAttrs_mapType = 13;

        public static final int MapAttrs_uiCompass = 14;

        public static final int MapAttrs_uiMapToolbar = 15;

        public static final int MapAttrs_uiRotateGestures = 16;

        public static final int MapAttrs_uiScrollGestures = 17;

        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;

        public static final int MapAttrs_uiTiltGestures = 19;

        public static final int MapAttrs_uiZoomControls = 20;

        public static final int MapAttrs_uiZoomGestures = 21;

        public static final int MapAttrs_useViewLifecycle = 22;

        public static final int MapAttrs_zOrderOnTop = 23;

        private styleable() {
        }
    }
}
