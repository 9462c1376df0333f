{
 "name": "Reader's Guide",
 "ident": "guide",
 "type": "document",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 5,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF",
   "zoomFormat": "png"
  },
  "1": {
   "BGColor": "#F29DCB"
  },
  "2": {
   "BGColor": "#D369A2",
   "links": [
    {
     "rect": [
      50,
      500,
      200,
      60
     ],
     "page": 4
    },
    {
     "x": 350,
     "y": 500,
     "width": 200,
     "height": 60,
     "urls": [
      "http://www.example.com/"
     ]
    }
   ],
   "videos": [
    {
     "id": "aqz-KE-bpKQ",
     "type": "youtube",
     "rect": [
      150,
      600,
      300,
      150
     ],
     "imageUri": "video-poster.png",
     "showImage": true
    }
   ]
  },
  "3": {
   "BGColor": "#B53F7E",
   "wide": true,
   "width": 1200
  },
  "4": {
   "BGColor": "#961E5F"
  },
  "5": {
   "BGColor": "#770543"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Welcome",
    "page": 1
   },
   {
    "name": "Features",
    "children": [
     {
      "name": "Links and video",
      "page": 2
     },
     {
      "name": "Wide spread",
      "page": 3
     },
     {
      "name": "Finding your way",
      "page": 4
     }
    ]
   },
   {
    "name": "Back cover",
    "page": 5
   }
  ]
 },
 "visibility": {
  "search": true,
  "toc": true,
  "bookmarks": true,
  "share": true
 },
 "search": {
  "color": "#FFCC00",
  "exactMatch": false,
  "lim": 3
 },
 "linkcolor": "#3366FF"
}
