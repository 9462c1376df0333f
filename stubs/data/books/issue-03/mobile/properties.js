{
 "name": "Issue 3",
 "ident": "issue-03",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 3,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF"
  },
  "1": {
   "BGColor": "#C2F29D"
  },
  "2": {
   "BGColor": "#98D369"
  },
  "3": {
   "BGColor": "#73B53F"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   },
   {
    "name": "Page 2",
    "page": 2
   },
   {
    "name": "Page 3",
    "page": 3
   }
  ]
 }
}
